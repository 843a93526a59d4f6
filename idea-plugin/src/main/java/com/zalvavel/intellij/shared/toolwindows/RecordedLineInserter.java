/*
 * Inserts recorded text into the Java editor that has focus, then reformats the affected lines.
 * The public entry point checks the text and finds the focused editor through the inspector. The
 * private insert step wraps the edit, the caret move, the PSI commit and the reformat in one
 * runnable, which is handed to the command runner's write command action. Line breaks are first
 * normalized to a single newline form. The PSI document manager and the code style manager come
 * from functions of the editor, so the package-private constructor can supply other ones.
 */
package com.zalvavel.intellij.shared.toolwindows;

import com.intellij.openapi.editor.Caret;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.editor.ex.EditorEx;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiDocumentManager;
import com.intellij.psi.PsiFile;
import com.intellij.psi.codeStyle.CodeStyleManager;
import com.intellij.util.Function;
import com.zalvavel.intellij.shared.editors.EditorInspector;
import com.zalvavel.intellij.shared.helpers.CommandActionRunner;

import org.apache.commons.lang3.StringUtils;

public class RecordedLineInserter {
    private final EditorInspector editorInspector;
    private final CommandActionRunner actionRunner;
    private final Function<EditorEx, PsiDocumentManager> psiDocumentManagerFunction;

    private Function<EditorEx,CodeStyleManager> codeStyleManagerFunction;

    public RecordedLineInserter() {
        this(new EditorInspector(), new CommandActionRunner(), new Function<EditorEx, PsiDocumentManager>() {
            @Override
            public PsiDocumentManager fun(EditorEx editor) {
                return PsiDocumentManager.getInstance(editor.getProject());
            }
        }, new Function<EditorEx, CodeStyleManager>() {
            @Override
            public CodeStyleManager fun(EditorEx editor) {
                return CodeStyleManager.getInstance(editor.getProject());
            }
        });
    }

    RecordedLineInserter(EditorInspector editorInspector,
                         CommandActionRunner actionRunner,
                         Function<EditorEx, PsiDocumentManager> psiDocumentManagerFunction,
                         Function<EditorEx, CodeStyleManager> codeStyleManagerFunction) {
        this.editorInspector = editorInspector;
        this.actionRunner = actionRunner;
        this.psiDocumentManagerFunction = psiDocumentManagerFunction;
        this.codeStyleManagerFunction = codeStyleManagerFunction;
    }

    /**
     * Does nothing when the text is null or empty, or when the inspector finds no focused Java
     * editor for the project.
     */
    public void inOpenOnFocusJavaEditor(Project project, String line) {
        if (StringUtils.isEmpty(line))
            return;

        final EditorEx openOnFocusJavaEditor = editorInspector.getFocusedJavaEditor(project);
        if (openOnFocusJavaEditor == null)
            return;

        // there's a focused java editor - insert the line
        insertLine(openOnFocusJavaEditor, line);
    }

    private void insertLine(final EditorEx editor, String insertedLine) {
        final Document document = editor.getDocument();
        final String line = replaceLineDelimiter(insertedLine, "\n");
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                final Caret caret = editor.getCaretModel().getCurrentCaret();
                // The start offset of the caret's line is taken before the edit, so the reformat
                // range begins at the start of the line the text went into rather than partway
                // through it.
                int beforeInsertLineNumber = document.getLineNumber(caret.getOffset());
                final int beforeInsertLineStartOffset = document.getLineStartOffset(beforeInsertLineNumber);

                document.insertString(caret.getOffset(), line);
                caret.moveToOffset(caret.getOffset() + line.length());

                int afterInsertLineNumber = document.getLineNumber(caret.getOffset());
                final int afterInsertLineStartOffset = document.getLineStartOffset(afterInsertLineNumber);

                PsiDocumentManager psiDocumentManager = psiDocumentManagerFunction.fun(editor);
                // The PSI has to follow the inserted text before its new offsets are reformatted.
                psiDocumentManager.commitDocument(document);
                PsiFile psiFile = psiDocumentManager.getPsiFile(editor.getDocument());

                codeStyleManagerFunction.fun(editor)
                        .reformatText(psiFile, beforeInsertLineStartOffset, afterInsertLineStartOffset);
            }
        };
        actionRunner.runWriteCommandAction(editor.getProject(), runnable);
    }

    /**
     * Only the first delimiter form found is replaced, checked in the order CRLF, LF-CR, LF, CR;
     * for example "a\r\nb\rc" becomes "a\nb\rc" and keeps the lone CR.
     */
    private String replaceLineDelimiter(String lineToRecord, String delimiter) {
        if (lineToRecord.contains("\r\n")) {
            lineToRecord = lineToRecord.replace("\r\n", delimiter);
        } else if (lineToRecord.contains("\n\r")) {
            lineToRecord = lineToRecord.replace("\n\r", delimiter);
        } else if (lineToRecord.contains("\n")) {
            lineToRecord = lineToRecord.replace("\n", delimiter);
        } else if (lineToRecord.contains("\r")) {
            lineToRecord = lineToRecord.replace("\r", delimiter);
        }
        return lineToRecord;
    }
}
