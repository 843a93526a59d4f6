// Stand-in for the IntelliJ Platform's CaretModel: an editor's one caret.
package com.intellij.openapi.editor;

public class CaretModel {

    private final Caret caret;

    CaretModel(Document document) {
        caret = new Caret(document);
    }

    public Caret getCurrentCaret() {
        return caret;
    }
}
