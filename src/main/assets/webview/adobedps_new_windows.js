// Injected on page finish: window.open and target="_blank" links go to dpsWebView.openInNewWindow.
(function () {
    if (window.__dpsNewWindows) return;
    window.__dpsNewWindows = true;
    window.open = function (url) {
        window.dpsWebView.openInNewWindow(new URL(url, document.baseURI).href);
        return null;
    };
    document.addEventListener('click', function (e) {
        for (var a = e.target; a; a = a.parentElement) {
            if (a.tagName === 'A' && a.target === '_blank' && a.href) {
                e.preventDefault();
                window.dpsWebView.openInNewWindow(a.href);
                return;
            }
        }
    }, true);
})();
