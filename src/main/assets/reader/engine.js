/* The reader's engine script (LayoutScripts.getLayoutScript()). It is injected into each chapter
   page: it lays the body out in columns one view wide, moves between them, and answers the calls
   of the Java side. It reports back through "systemevent:" URLs, which the WebViewClient reads.
   
   Positions: element index 0 is the body, index i > 0 is the i-th element inside the body in
   document order (the engine's own spans left out). An offset counts characters of the
   element's text (its text nodes in order, scripts and styles left out). */
var isVertical = false;
REPLACE=1;

var engine = {
    width: 0, height: 0, pageFactor: 0, numberOfPages: 1, currentPage: 0,
    gap: 0, fontUnit: 'px', systemSelection: false, lastSelected: false,
    savedSelection: null, changedElement: null, changedColor: '', backgrounds: null
};

function postEvent(url) {
    var frame = document.createElement('iframe');
    frame.setAttribute('data-engine', '1');
    frame.style.display = 'none';
    frame.src = url;
    document.documentElement.appendChild(frame);
    /* The frame stays until the view has seen its address. */
    setTimeout(function () { frame.parentNode && frame.parentNode.removeChild(frame); }, 500);
}

function postLog(text) {
    postEvent('systemevent:msg?text=' + encodeURIComponent(text) + '&end');
}

function isEngineNode(node) {
    return node.nodeType == 1 && node.hasAttribute('data-engine') && node.getAttribute('data-engine') == '1';
}

function indexedElements() {
    var all = document.body.getElementsByTagName('*');
    var list = [];
    for (var i = 0; i < all.length; i++) {
        if (!isEngineNode(all[i])) list.push(all[i]);
    }
    return list;
}

function elementByIndex(index) {
    if (index <= 0) return document.body;
    return indexedElements()[index - 1] || null;
}

function indexOfElement(element) {
    while (element && element != document.body && isEngineNode(element)) element = element.parentNode;
    if (!element || element == document.body) return 0;
    return indexedElements().indexOf(element) + 1;
}

function textNodes(root) {
    var nodes = [];
    var walker = document.createTreeWalker(root, NodeFilter.SHOW_TEXT, null, false);
    var node;
    while ((node = walker.nextNode())) {
        var tag = node.parentNode.nodeName.toLowerCase();
        if (tag != 'script' && tag != 'style') nodes.push(node);
    }
    return nodes;
}

function textOf(root) {
    var nodes = textNodes(root);
    var text = '';
    for (var i = 0; i < nodes.length; i++) text += nodes[i].nodeValue;
    return text;
}

/* The text node and offset at a character offset of the element's text. An offset between two
   text nodes is the end of the first, or with atStart the start of the second. */
function pointAt(root, offset, atStart) {
    var nodes = textNodes(root);
    for (var i = 0; i < nodes.length; i++) {
        var length = nodes[i].nodeValue.length;
        if (offset < length || (offset == length && !atStart)) return { node: nodes[i], offset: Math.max(0, offset) };
        offset -= length;
    }
    if (nodes.length == 0) return { node: root, offset: 0 };
    var last = nodes[nodes.length - 1];
    return { node: last, offset: last.nodeValue.length };
}

/* The character offset, in the element's text, of a text node and an offset in it. */
function offsetIn(root, node, offset) {
    var nodes = textNodes(root);
    var sum = 0;
    for (var i = 0; i < nodes.length; i++) {
        if (nodes[i] == node) return sum + offset;
        sum += nodes[i].nodeValue.length;
    }
    return -1;
}

function rangeByIndexes(startIndex, startOffset, endIndex, endOffset) {
    var first = elementByIndex(startIndex);
    var last = elementByIndex(endIndex);
    if (!first || !last) return null;
    var start = pointAt(first, startOffset, true);
    var end = pointAt(last, endOffset);
    var range = document.createRange();
    range.setStart(start.node, start.offset);
    range.setEnd(end.node, end.offset);
    return range;
}

function pageStride() {
    return isVertical ? engine.height : engine.pageFactor;
}

/* The page that a rect in view coordinates lies on. */
function pageOfRect(rect) {
    var stride = pageStride();
    if (stride <= 0) return 0;
    var position = isVertical ? rect.top + window.scrollY : rect.left + window.scrollX;
    return Math.max(0, Math.floor((position + 1) / stride));
}

function pageOfElement(element) {
    if (!element) return 0;
    var rects = element.getClientRects();
    if (rects.length == 0) return pageOfRect(element.getBoundingClientRect());
    return pageOfRect(rects[0]);
}

function styleElement(id) {
    var style = document.getElementById(id);
    if (!style) {
        style = document.createElement('style');
        style.id = id;
        style.setAttribute('data-engine', '1');
        (document.head || document.documentElement).appendChild(style);
    }
    return style;
}

function toCssColor(color) {
    return /^[0-9a-fA-F]{6}$/.test(color) ? '#' + color : color;
}

/* Layout */

/* Lays the chapter out for a view of the given size. Of the twenty arguments the reader sends,
   the last twelve (forced, right-to-left, custom style, fixed layout, landscape, fixed font size,
   ratios and flags) change nothing in this layout: a right-to-left book turns its pages on the
   Java side, and a vertical one comes in through isVertical. */
function resizeLayout(width, height, fontName, fontSize, lineSpacing, horizontalGapRatio, verticalGapRatio, isDoublePaged) {
    try {
        layOut(width, height, fontName, fontSize, lineSpacing, horizontalGapRatio, verticalGapRatio, isDoublePaged);
    } catch (error) {
        postLog('resizeLayout: ' + error);
    }
}

function layOut(width, height, fontName, fontSize, lineSpacing, horizontalGapRatio, verticalGapRatio, isDoublePaged) {
    var viewWidth = window.innerWidth > 0 ? window.innerWidth : width;
    var viewHeight = window.innerHeight > 0 ? window.innerHeight : height;
    engine.width = viewWidth;
    engine.height = viewHeight;
    engine.pageFactor = viewWidth;
    var hPad = Math.round(viewWidth * horizontalGapRatio / (isDoublePaged ? 2 : 1));
    var vPad = Math.round(viewHeight * verticalGapRatio / 2);
    engine.gap = hPad * 2;
    var columns = isDoublePaged && !isVertical ? 2 : 1;
    var columnWidth = isVertical ? viewHeight - vPad * 2
        : (viewWidth - hPad * 2 * columns) / columns;
    var css = 'html{margin:0;padding:0;height:' + viewHeight + 'px;overflow:hidden;}'
        + 'body{margin:0;box-sizing:border-box;padding:' + vPad + 'px ' + hPad + 'px;'
        + (isVertical ? 'width:' + viewWidth + 'px;writing-mode:vertical-rl;-webkit-writing-mode:vertical-rl;'
                      : 'height:' + viewHeight + 'px;')
        + '-webkit-column-width:' + columnWidth + 'px;column-width:' + columnWidth + 'px;'
        + '-webkit-column-gap:' + (isVertical ? vPad * 2 : hPad * 2) + 'px;column-gap:' + (isVertical ? vPad * 2 : hPad * 2) + 'px;'
        + 'column-fill:auto;-webkit-column-fill:auto;'
        + (fontName && fontName.length > 0 ? 'font-family:"' + fontName + '";' : '')
        + (fontSize > 0 ? 'font-size:' + fontSize + engine.fontUnit + ';' : '')
        + (lineSpacing > 0 ? 'line-height:' + lineSpacing + '%;' : '')
        + '}'
        + 'img,svg,video{max-width:' + columnWidth + 'px;max-height:' + (viewHeight - vPad * 2) + 'px;}'
        + 'span[data-engine]{display:inline;}';
    styleElement('engine-layout').textContent = css;
    engine.numberOfPages = countPages();
    if (engine.currentPage >= engine.numberOfPages) engine.currentPage = engine.numberOfPages - 1;
    scrollToPage(engine.currentPage);
    postEvent('systemevent:pagingEnd?gap=' + engine.gap + '&pageWidth=' + engine.width
        + '&numberOfPages=' + engine.numberOfPages + '&pageFactor=' + engine.pageFactor
        + '&correctFactor=1&time=' + new Date().getTime()
        + '&documentWidth=' + documentLength() + '&heightFactor=' + engine.height + '&end');
}

function documentLength() {
    var root = document.documentElement;
    return isVertical ? Math.max(root.scrollHeight, document.body.scrollHeight)
                      : Math.max(root.scrollWidth, document.body.scrollWidth);
}

/* The pages up to the one holding the end of the body. */
function countPages() {
    var marker = document.createElement('span');
    marker.setAttribute('data-engine', '1');
    document.body.appendChild(marker);
    var pages = pageOfRect(marker.getBoundingClientRect()) + 1;
    document.body.removeChild(marker);
    var stride = pageStride();
    if (stride > 0) pages = Math.max(pages, Math.ceil((documentLength() - 1) / stride));
    return Math.max(1, pages);
}

function scrollToPage(page) {
    var stride = pageStride();
    if (isVertical) window.scrollTo(0, page * stride);
    else window.scrollTo(page * stride, 0);
}

function movePage(page) {
    page = Math.max(0, Math.min(page, engine.numberOfPages - 1));
    engine.currentPage = page;
    scrollToPage(page);
}

function getTotalPageCount() {
    return engine.numberOfPages;
}

function setFontUnit(unit) {
    engine.fontUnit = unit;
}

function getPageIndexById(id) {
    var element = document.getElementById(id);
    if (!element) {
        var named = document.getElementsByName(id);
        element = named.length > 0 ? named[0] : null;
    }
    return element ? Math.min(pageOfElement(element), engine.numberOfPages - 1) : 0;
}

function getPageIndexById2(id) {
    return getPageIndexById(id);
}

function getPageIndexById3(id) {
    return getPageIndexById(id);
}

function getPageIndexFromUniqueIndex(index) {
    return pageOfElement(elementByIndex(index));
}

/* Text */

/* The element whose block holds the text node: its nearest ancestor that is not laid out inline. */
function blockOf(node) {
    var element = node.parentNode;
    while (element != document.body && getComputedStyle(element).display.indexOf('inline') == 0) element = element.parentNode;
    return element;
}

/* What stands where one block ends and the next begins in the text for read-aloud: three line
   breaks, a run of whitespace that the reader's sentence splitter ends a sentence at. */
var BLOCK_BREAK = '\n\n\n';

/* The body's text for read-aloud: a break stands where one block ends and the next begins, so
   that a heading and the text after it are not read as one. The breaks are the only characters
   added to the body's text; getRectsForTTS takes them out of its offsets again. */
function getTextInBody() {
    var nodes = textNodes(document.body);
    var text = '';
    for (var i = 0; i < nodes.length; i++) {
        if (i > 0 && blockOf(nodes[i]) != blockOf(nodes[i - 1])) text += BLOCK_BREAK;
        text += nodes[i].nodeValue;
    }
    return text;
}

/* The offset in the body's text of an offset in the text for read-aloud (getTextInBody). */
function bodyOffsetOf(offset) {
    var nodes = textNodes(document.body);
    var position = 0, breaks = 0;
    for (var i = 0; i < nodes.length; i++) {
        if (i > 0 && blockOf(nodes[i]) != blockOf(nodes[i - 1])) {
            if (offset <= position) break;
            position += BLOCK_BREAK.length;
            breaks += BLOCK_BREAK.length;
        }
        position += nodes[i].nodeValue.length;
    }
    return offset - breaks;
}

/* Whether a rect in view coordinates lies on the page shown. */
function onPage(rect) {
    return rect.width + rect.height > 0 && pageOfRect(rect) == engine.currentPage;
}

function pageTextAndIndexes() {
    var nodes = textNodes(document.body);
    var text = '';
    var first = -1;
    var last = -1;
    var range = document.createRange();
    for (var i = 0; i < nodes.length; i++) {
        var node = nodes[i];
        range.selectNodeContents(node);
        var rects = range.getClientRects();
        var some = false, all = rects.length > 0;
        for (var r = 0; r < rects.length; r++) {
            if (onPage(rects[r])) some = true; else all = false;
        }
        if (!some) continue;
        if (all) {
            text += node.nodeValue;
        } else {
            for (var c = 0; c < node.nodeValue.length; c++) {
                range.setStart(node, c);
                range.setEnd(node, c + 1);
                var box = range.getBoundingClientRect();
                if (box.width + box.height == 0 || onPage(box)) text += node.nodeValue.charAt(c);
            }
        }
        var index = indexOfElement(node.parentNode);
        if (first < 0) first = index;
        last = index;
    }
    return { text: text, first: first, last: last };
}

/* The chapter's page count, the indexes of the first and the last element on the page shown, and
   the page's text, joined by ASDFASDFASDF. */
function getTextInPage() {
    var page = pageTextAndIndexes();
    var separator = 'ASDFASDFASDF';
    return engine.numberOfPages + separator + page.first + separator + page.last + separator + page.text;
}

function getTextInPage3(marginRatio, scale) {
    return getTextInPage();
}

function getStartIndexInPage() {
    return pageTextAndIndexes().first;
}

function getEndIndexInPage() {
    return pageTextAndIndexes().last;
}

function getNodeTextByUniqueIndex(index) {
    var element = elementByIndex(index);
    return element ? textOf(element) : '';
}

function getNodeNameByUniqueIndex(index) {
    var element = elementByIndex(index);
    return element ? element.nodeName : '';
}

function getElementTextLengthByUniqueIndex(index) {
    var element = elementByIndex(index);
    return element ? textOf(element).length : 0;
}

function getTextByUniqueIndexes(startIndex, startOffset, endIndex, endOffset) {
    var range = rangeByIndexes(startIndex, startOffset, endIndex, endOffset);
    return range ? range.toString() : '';
}

/* Rects and carets */

function rectsOf(range) {
    var rects = range.getClientRects();
    var out = [];
    for (var i = 0; i < rects.length; i++) {
        var r = rects[i];
        if (r.width == 0 && r.height == 0) continue;
        out.push('left=' + (r.left + window.scrollX) + '&top=' + (r.top + window.scrollY)
            + '&right=' + (r.right + window.scrollX) + '&bottom=' + (r.bottom + window.scrollY) + '&end');
    }
    return out.join('###');
}

function getRects(startIndex, startOffset, endIndex, endOffset) {
    var range = rangeByIndexes(startIndex, startOffset, endIndex, endOffset);
    return range ? rectsOf(range) : '';
}

/* The offsets are in the text for read-aloud, which has the blocks' breaks in it. */
function getRectsForTTS(startIndex, startOffset, endIndex, endOffset) {
    return getRects(startIndex, bodyOffsetOf(startOffset), endIndex, bodyOffsetOf(endOffset));
}

function caretPointAt(x, y) {
    if (document.caretRangeFromPoint) {
        var range = document.caretRangeFromPoint(x, y);
        if (range && range.startContainer.nodeType == 3) return { node: range.startContainer, offset: range.startOffset };
    } else if (document.caretPositionFromPoint) {
        var position = document.caretPositionFromPoint(x, y);
        if (position && position.offsetNode.nodeType == 3) return { node: position.offsetNode, offset: position.offset };
    }
    return null;
}

/* A caret on one character of a text node, in view coordinates: its box, the character, its
   element's index, its offset in the element's text, that text's length, and its offset in the
   body's text (coc). */
function describeCaret(node, offset) {
    var length = node.nodeValue.length;
    if (length == 0) return 'nomatch';
    offset = Math.max(0, Math.min(offset, length - 1));
    var range = document.createRange();
    range.setStart(node, offset);
    range.setEnd(node, offset + 1);
    var r = range.getBoundingClientRect();
    var element = node.parentNode;
    while (element != document.body && isEngineNode(element)) element = element.parentNode;
    return 'left=' + r.left + '&right=' + r.right + '&top=' + r.top + '&bottom=' + r.bottom
        + '&char=' + node.nodeValue.charAt(offset) + '&index=' + indexOfElement(element)
        + '&offset=' + offsetIn(element, node, offset) + '&totallength=' + textOf(element).length
        + '&coc=' + offsetIn(document.body, node, offset) + '&end';
}

function getCaret(x, y) {
    var point = caretPointAt(x, y);
    return point ? describeCaret(point.node, point.offset) : 'nomatch';
}

/* The carets on the first and the last character of the word at a point. */
function getCarets(x, y) {
    var point = caretPointAt(x, y);
    if (!point) return 'nomatch';
    var text = point.node.nodeValue;
    var start = Math.min(point.offset, text.length - 1);
    if (start < 0 || /\s/.test(text.charAt(start))) return 'nomatch';
    var end = start;
    while (start > 0 && !/\s/.test(text.charAt(start - 1))) start--;
    while (end < text.length - 1 && !/\s/.test(text.charAt(end + 1))) end++;
    return '#####' + describeCaret(point.node, start) + '&#####' + describeCaret(point.node, end) + '&#####FIN';
}

function getNodeInformation(x, y) {
    var element = document.elementFromPoint(x, y);
    if (!element) return '';
    var name = element.nodeName.toLowerCase();
    var source = element.getAttribute('src') || element.getAttribute('href') || element.getAttribute('xlink:href') || '';
    var media = element;
    while (media && media.nodeName.toLowerCase() != 'video' && media.nodeName.toLowerCase() != 'audio') media = media.parentNode;
    var mediaSource = '';
    if (media && media.nodeType == 1) {
        name = media.nodeName.toLowerCase();
        mediaSource = media.currentSrc || media.getAttribute('src') || '';
        var sources = media.getElementsByTagName('source');
        if (!mediaSource && sources.length > 0) mediaSource = sources[0].getAttribute('src');
    }
    var link = element;
    while (link && !(link.nodeName.toLowerCase() == 'a' && link.getAttribute('href'))) link = link.parentNode;
    var reference = link && link.nodeType == 1 ? link.getAttribute('href') : '';
    return 'name=' + name + '&source=' + source + '&mediaSource=' + mediaSource + '&hReference=' + reference
        + '&hasVideo=' + (document.getElementsByTagName('video').length > 0)
        + '&hasFrame=' + (document.querySelectorAll('iframe:not([data-engine])').length > 0) + '&end';
}

/* Selection */

function selectionRange() {
    var selection = window.getSelection();
    return selection && selection.rangeCount > 0 && !selection.isCollapsed ? selection.getRangeAt(0) : null;
}

function createSelectionByUniqueIndexes(startIndex, startOffset, endIndex, endOffset) {
    var range = rangeByIndexes(startIndex, startOffset, endIndex, endOffset);
    if (!range) return;
    var selection = window.getSelection();
    selection.removeAllRanges();
    selection.addRange(range);
}

/* The selection as offsets of the body's text. */
function selectionOffsets() {
    var range = selectionRange();
    if (!range) return null;
    var start = offsetIn(document.body, range.startContainer, range.startOffset);
    var end = offsetIn(document.body, range.endContainer, range.endOffset);
    if (range.startContainer.nodeType != 3) start = offsetIn(document.body, pointAtChild(range.startContainer, range.startOffset), 0);
    if (range.endContainer.nodeType != 3) end = offsetIn(document.body, pointAtChild(range.endContainer, range.endOffset), 0);
    return { start: start, end: end, text: range.toString() };
}

/* The first text node at or after a child position of an element. */
function pointAtChild(element, childIndex) {
    var nodes = textNodes(document.body);
    var child = element.childNodes[childIndex];
    for (var i = 0; i < nodes.length; i++) {
        if (child && (child == nodes[i] || child.contains(nodes[i]))) return nodes[i];
        if (!child && !element.contains(nodes[i]) && (element.compareDocumentPosition(nodes[i]) & 4)) return nodes[i];
    }
    return nodes.length > 0 ? nodes[nodes.length - 1] : document.body;
}

function saveSelectionByUniqueIndexes() {
    engine.savedSelection = selectionOffsets();
}

/* The selection as offsets of the body's text (element index 0), between &##### and &#####FIN. */
function getSelectionInformation() {
    var selected = selectionOffsets() || engine.savedSelection;
    if (!selected) return '';
    return '&#####startIndex=0&startOffset=' + selected.start + '&endIndex=0&endOffset=' + selected.end
        + '&text=' + selected.text + '&endselection&#####FIN';
}

function unselect() {
    var selection = window.getSelection();
    if (selection) selection.removeAllRanges();
    engine.savedSelection = null;
}

/* Colours the selected text: each text node part in the selection gets a span of its own. */
function highlightSelection2(color) {
    var range = selectionRange();
    if (!range) return;
    var nodes = textNodes(document.body);
    for (var i = 0; i < nodes.length; i++) {
        var node = nodes[i];
        if (!range.intersectsNode(node)) continue;
        var start = node == range.startContainer ? range.startOffset : 0;
        var end = node == range.endContainer ? range.endOffset : node.nodeValue.length;
        if (end <= start) continue;
        var part = node;
        if (start > 0) part = part.splitText(start);
        if (end - start < part.nodeValue.length) part.splitText(end - start);
        var span = document.createElement('span');
        span.setAttribute('data-engine', '1');
        span.className = 'engine-highlight';
        span.style.backgroundColor = toCssColor(color);
        part.parentNode.insertBefore(span, part);
        span.appendChild(part);
    }
    unselect();
}

function applyHighlightStyle() {
    styleElement('engine-highlight').textContent =
        '.engine-highlight{border-radius:2px;}::selection{background:rgba(255,210,0,0.4);}';
}

function setSystemSelectionEnabled(enabled) {
    engine.systemSelection = enabled;
}

function setUserSelectEnabled(enabled) {
    var value = enabled ? 'text' : 'none';
    document.body.style.webkitUserSelect = value;
    document.body.style.userSelect = value;
}

function setContentEditable() {
    document.body.contentEditable = 'true';
}

function setContentUneditable() {
    document.body.contentEditable = 'false';
}

if (!window.engineListening) document.addEventListener('selectionchange', function () {
    if (!engine.systemSelection) return;
    var selected = selectionRange() != null;
    if (selected == engine.lastSelected) return;
    engine.lastSelected = selected;
    postEvent('systemevent:selection?isSelected=' + selected + '&end');
});

/* Search */

/* Every place of the keyword in the body: element index, offsets in its text, page, element
   name and the text around it, each followed by "=====". */
function findAll(keyword) {
    if (!keyword) return '';
    var body = textOf(document.body);
    var lower = body.toLowerCase();
    var key = keyword.toLowerCase();
    var out = '';
    for (var at = lower.indexOf(key); at >= 0; at = lower.indexOf(key, at + key.length)) {
        var start = pointAt(document.body, at, true);
        var end = pointAt(document.body, at + key.length);
        var element = start.node.parentNode;
        while (element != document.body && (!element.contains(end.node) || isEngineNode(element))) element = element.parentNode;
        var startOffset = offsetIn(element, start.node, start.offset);
        var range = document.createRange();
        range.setStart(start.node, start.offset);
        range.setEnd(end.node, end.offset);
        var rects = range.getClientRects();
        var page = rects.length > 0 ? pageOfRect(rects[0]) : pageOfElement(element);
        var text = body.substring(Math.max(0, at - 20), Math.min(body.length, at + key.length + 40)).replace(/\s+/g, ' ');
        out += indexOfElement(element) + '#####' + startOffset + '#####' + (startOffset + key.length) + '#####'
            + page + '#####' + element.nodeName + '#####' + text + '=====';
    }
    return out;
}

/* Colours */

function changeElementColorById(id, color) {
    restoreElementColor();
    var element = document.getElementById(id);
    if (!element) return;
    engine.changedElement = element;
    engine.changedColor = element.style.backgroundColor;
    element.style.backgroundColor = toCssColor(color);
}

function restoreElementColor() {
    if (engine.changedElement) engine.changedElement.style.backgroundColor = engine.changedColor;
    engine.changedElement = null;
}

function setForegroundColor(color) {
    styleElement('engine-foreground').textContent =
        'body,body *{color:' + toCssColor(color) + ' !important;}';
}

function restoreForegroundColor() {
    styleElement('engine-foreground').textContent = '';
}

function removeBackgroundColor() {
    if (!engine.backgrounds) {
        engine.backgrounds = [document.documentElement.style.backgroundColor, document.body.style.backgroundColor];
    }
    document.documentElement.style.backgroundColor = 'transparent';
    document.body.style.backgroundColor = 'transparent';
}

function restoreBackgroundColor() {
    if (!engine.backgrounds) return;
    document.documentElement.style.backgroundColor = engine.backgrounds[0];
    document.body.style.backgroundColor = engine.backgrounds[1];
    engine.backgrounds = null;
}

/* Media and page */

function stopMedia() {
    var media = document.querySelectorAll('audio,video');
    for (var i = 0; i < media.length; i++) media[i].pause();
}

function stopPage() {
    stopMedia();
    if (window.stop) window.stop();
}

/* Taps: a link reports its address, any other tap its place. */
if (!window.engineListening) document.addEventListener('click', function (event) {
    var link = event.target;
    while (link && link.nodeType == 1 && !(link.nodeName.toLowerCase() == 'a' && link.getAttribute('href'))) link = link.parentNode;
    if (link && link.nodeType == 1) {
        event.preventDefault();
        postEvent('systemevent:link?href=' + encodeURIComponent(link.getAttribute('href')) + '&time=' + new Date().getTime() + '&end');
        return;
    }
    postEvent('systemevent:click?x=' + Math.round(event.clientX) + '&y=' + Math.round(event.clientY) + '&type=0&end');
}, true);

if (!window.engineListening) window.addEventListener('scroll', function () {
    var stride = pageStride();
    var position = isVertical ? window.scrollY : window.scrollX;
    if (stride > 0 && Math.abs(position - engine.currentPage * stride) > 1) {
        postEvent('systemevent:scroll?x=' + window.scrollX + '&y=' + window.scrollY + '&end');
    }
});
window.engineListening = true;
