// Stand-in for the IntelliJ Platform's Caret: an offset in its document.
package com.intellij.openapi.editor;

public class Caret {

    private final Document document;
    private int offset;

    Caret(Document document) {
        this.document = document;
        document.carets.add(this);
    }

    public int getOffset() {
        return offset;
    }

    public void moveToOffset(int offset) {
        this.offset = Math.max(0, Math.min(offset, document.getTextLength()));
    }
}
