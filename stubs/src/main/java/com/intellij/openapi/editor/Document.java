// Stand-in for the IntelliJ Platform's Document: a text buffer; carets after an insertion move along with the text.
package com.intellij.openapi.editor;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * No listeners or write-action check here; the platform's Document fires change events and
 * insertString needs a write action.
 */
public class Document {

    private final StringBuilder text;
    final List<Caret> carets = new CopyOnWriteArrayList<>();

    public Document(String text) {
        this.text = new StringBuilder(text);
    }

    public synchronized String getText() {
        return text.toString();
    }

    public synchronized int getTextLength() {
        return text.length();
    }

    public synchronized int getLineNumber(int offset) {
        int line = 0;
        for (int i = 0; i < offset; i++) {
            if (text.charAt(i) == '\n') {
                line++;
            }
        }
        return line;
    }

    public synchronized int getLineStartOffset(int line) {
        int offset = 0;
        for (int i = 0; i < line; i++) {
            offset = text.indexOf("\n", offset) + 1;
        }
        return offset;
    }

    public synchronized void insertString(int offset, CharSequence s) {
        text.insert(offset, s);
        for (Caret caret : carets) {
            if (caret.getOffset() > offset) {
                caret.moveToOffset(caret.getOffset() + s.length());
            }
        }
    }
}
