/*
 * Checks that, once the APK override is on, a key typed into the package name field marks the form
 * modified; the field's listeners are called directly, so no event queue or window is needed.
 */
package com.zalvavel.intellij.androidstudio.playapp.settings.ui;

import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.JTextField;

import org.junit.Test;

import static org.junit.Assert.*;

public class PerfectoPlayAppConfigurationUITest {

    @Test
    public void typingAPackageNameMarksTheFormModified() {
        PerfectoPlayAppConfigurationUI form = new PerfectoPlayAppConfigurationUI();
        form.setOverrideApkLocation(true);
        assertFalse(form.isModified());

        JTextField packageName = form.getPackageNameField();
        KeyEvent typed = new KeyEvent(packageName, KeyEvent.KEY_TYPED, 0, 0, KeyEvent.VK_UNDEFINED, 'c');
        for (KeyListener listener : packageName.getKeyListeners()) {
            listener.keyTyped(typed);
        }
        assertTrue(form.isModified());
    }
}
