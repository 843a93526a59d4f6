// Stand-in for the IntelliJ Platform's PsiFile (only handed from PsiDocumentManager to CodeStyleManager).
package com.intellij.psi;

public class PsiFile {
}
