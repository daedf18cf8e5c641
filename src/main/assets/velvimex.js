/*
 * Script of the form page that FormularWebViewGUI builds. It talks to VelviMexJavaScriptInterface,
 * registered as "Android": save (getHTML), leave (closeActivity), the comment buttons of the
 * questions (getHTMLInput, isCommentAdded, updateButtonImage) and the park names of the park field.
 */

function fields() {
    return document.querySelectorAll('input[name], textarea[name], select[name]');
}

function isSent(field) {
    if (field.type === 'radio' || field.type === 'checkbox') {
        return field.checked;
    }
    return field.type !== 'button' && field.type !== 'submit' && field.type !== 'reset';
}

/* Saves the form: its fields, checked radios, radio names, labels and the page as shown. */
function getHTML() {
    var serialized = [], elemAndData = [], allRadios = [], labelArray = [];
    var list = fields();
    for (var i = 0; i < list.length; i++) {
        var field = list[i];
        if (field.type === 'radio' && allRadios.indexOf(field.name) < 0) {
            allRadios.push(field.name);
        }
        if (!isSent(field)) {
            continue;
        }
        serialized.push(encodeURIComponent(field.name) + '=' + encodeURIComponent(field.value));
        if (field.type === 'radio') {
            elemAndData.push(field.name + ' ' + field.value);
        }
    }
    var labels = document.getElementsByTagName('label');
    for (var j = 0; j < labels.length; j++) {
        labelArray.push(labels[j].htmlFor + '=' + labels[j].textContent.trim());
    }
    Android.getModifiedQA(elemAndData, document.documentElement.outerHTML, allRadios, serialized.join('&'), labelArray);
}

function closeActivity() {
    Android.closeActivity();
}

/* The current answer of a question: its checked radio or its field's value. */
function answerOf(name) {
    var list = document.getElementsByName(name);
    for (var i = 0; i < list.length; i++) {
        if (isSent(list[i])) {
            return list[i].value;
        }
    }
    return '';
}

/* Marks the comment button of a question that has comments. */
function updateButtonImage(name) {
    var buttons = document.querySelectorAll('.btn-qc-comment');
    for (var i = 0; i < buttons.length; i++) {
        if (buttons[i].getAttribute('data-question') === name) {
            buttons[i].classList.add('btn-qc-comment-added');
            buttons[i].style.backgroundColor = '#388E3C';
            buttons[i].style.color = '#FFFFFF';
        }
    }
}

/* Under the park field, the names of availableTags that hold what was typed; a tap takes one. */
function offerParks(field) {
    var box = document.createElement('div');
    field.parentNode.appendChild(box);
    field.addEventListener('input', function () {
        box.innerHTML = '';
        var typed = field.value.toLowerCase();
        for (var i = 0; typed && i < availableTags.length; i++) {
            if (availableTags[i].toLowerCase().indexOf(typed) >= 0) {
                var item = document.createElement('div');
                item.textContent = availableTags[i];
                item.style.padding = '8px';
                item.addEventListener('click', function () {
                    field.value = this.textContent;
                    box.innerHTML = '';
                });
                box.appendChild(item);
            }
        }
    });
}

document.addEventListener('DOMContentLoaded', function () {
    // The save button's onClick="getHTML()" would find the button's own Element.getHTML() first.
    var saveButtons = document.querySelectorAll('.btn-qc-save');
    for (var k = 0; k < saveButtons.length; k++) {
        saveButtons[k].getHTML = getHTML;
    }
    var buttons = document.querySelectorAll('.btn-qc-comment');
    for (var i = 0; i < buttons.length; i++) {
        var name = buttons[i].getAttribute('data-question');
        buttons[i].addEventListener('click', function () {
            var question = this.getAttribute('data-question');
            Android.getHTMLInput(question + '=' + answerOf(question));
        });
        if (Android.isCommentAdded(name)) {
            updateButtonImage(name);
        }
    }
    var parkFields = document.querySelectorAll('textarea[data-qc=type_autocomplete]');
    for (var j = 0; j < parkFields.length; j++) {
        offerParks(parkFields[j]);
    }
});
