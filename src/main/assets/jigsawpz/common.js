var BASE = 'http://webgame.example/puzzlegame/';
var params = new URLSearchParams(location.search);
var premium = params.get('isPremium') === '1';
var product = null;
var queue = [];
var sending = false;
document.documentElement.lang = params.get('lang') || 'en';

function $(id) { return document.getElementById(id); }

function show(id, on) { $(id).hidden = !on; }

function esc(s) {
  return String(s == null ? '' : s).replace(/[&<>"']/g, function (c) { return '&#' + c.charCodeAt(0) + ';'; });
}

// The native side cancels each link it handles; links go out one at a time so none replaces another.
function send(path) {
  queue.push(BASE + path);
  if (!sending) sendNext();
}

function sendNext() {
  sending = queue.length > 0;
  if (!sending) return;
  window.location.href = queue.shift();
  setTimeout(sendNext, 200);
}

function createStore(list) {
  product = (list && list[0]) || null;
  $('storePrice').textContent = product ? (product.name || product.title || '') + ' ' + (product.price || '') : '';
}

function openInAppPurchases() { show('store', true); }

function hideStore() { show('store', false); }

function showSettings() { show('settings', true); }

function hideSettings() { show('settings', false); }

function buyCategory() {
  send('action/buy-item/' + encodeURIComponent(product ? (product.id || product.productId || '') : ''));
}
