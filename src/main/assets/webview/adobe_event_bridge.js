// Injected on page finish: the bridge that the Reading API talks through. Java calls
// adobeDPSBridge.input(messages, method); the page sends with adobeDPSBridge.send(message).
(function (isApi15) {
    if (window.adobeDPSBridge) return;
    var listeners = [];
    window.adobeDPSBridge = {
        input: function (messages, method) {
            listeners.forEach(function (listener) { listener(messages, method); });
        },
        addListener: function (listener) { listeners.push(listener); },
        send: function (message) { window.dpsReadingApi.out(JSON.stringify(message)); }
    };
    if (isApi15) {
        var last = null;
        window.addEventListener('touchmove', function (e) {
            var t = e.touches[0];
            if (last && window.dpsWebView.api15CanScroll(Math.round(t.clientX), Math.round(t.clientY),
                    Math.round(last.clientX - t.clientX), Math.round(last.clientY - t.clientY))) {
                e.preventDefault();
            }
            last = {clientX: t.clientX, clientY: t.clientY};
        }, false);
        window.addEventListener('touchend', function () { last = null; }, false);
    }
    window.adobeDPSBridge.send({event: {type: 'BridgeInitialized', bridgeLocation: 'window.adobeDPSBridge'}});
    window.dispatchEvent(new Event('adobeDPSBridgeReady'));
})(VALUE_FROM_JAVA__IS_API_15);
