// Injected on page finish: walks the DOM and marks touches that start on an element that scrolls.
(function () {
    function mark(e) { e.__dpsScrollable = true; }
    function scrolls(el) {
        var s = window.getComputedStyle(el);
        return /(auto|scroll)/.test(s.overflow + s.overflowX + s.overflowY)
            && (el.scrollHeight > el.clientHeight || el.scrollWidth > el.clientWidth);
    }
    function walk(el) {
        if (!el.__dpsWalked && scrolls(el)) {
            el.__dpsWalked = true;
            el.addEventListener('touchstart', mark, false);
        }
        for (var child = el.firstElementChild; child; child = child.nextElementSibling) walk(child);
    }
    if (document.body) walk(document.body);
})();
