// Injected on page start: reports the page's touch events to dpsWebView.jsEvent once the page's own
// handlers have run; consumed is true when the page took the touch or it landed on a scrolling element.
(function () {
    if (window.__dpsEarly) return;
    window.__dpsEarly = true;
    function report(e) {
        var t = (e.changedTouches && e.changedTouches[0]) || e;
        window.dpsWebView.jsEvent(e.type, Math.round(t.clientX || 0), Math.round(t.clientY || 0),
            Math.round(window.scrollX), Math.round(window.scrollY), e.defaultPrevented || !!e.__dpsScrollable);
    }
    ['touchstart', 'touchmove', 'touchend', 'touchcancel'].forEach(function (type) {
        window.addEventListener(type, report, false);
    });
})();
