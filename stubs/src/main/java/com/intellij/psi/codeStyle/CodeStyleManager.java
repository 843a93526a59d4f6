// Stand-in for the IntelliJ Platform's CodeStyleManager: reformatting leaves the text as it is.
package com.intellij.psi.codeStyle;

import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiFile;

public class CodeStyleManager {

    public static CodeStyleManager getInstance(Project project) {
        return new CodeStyleManager();
    }

    public void reformatText(PsiFile file, int startOffset, int endOffset) {
    }
}
