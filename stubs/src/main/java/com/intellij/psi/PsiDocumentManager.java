// Stand-in for the IntelliJ Platform's PsiDocumentManager.
package com.intellij.psi;

import com.intellij.openapi.editor.Document;
import com.intellij.openapi.project.Project;

public class PsiDocumentManager {

    public static PsiDocumentManager getInstance(Project project) {
        return new PsiDocumentManager();
    }

    /**
     * Does nothing here, unlike the IntelliJ Platform, which brings the PSI up to date with the
     * document's text.
     */
    public void commitDocument(Document document) {
    }

    public PsiFile getPsiFile(Document document) {
        return new PsiFile();
    }
}
