/*
 * Switches groups of components off and on when an action fires by passing the two arrays given to
 * the constructor to the static disableStatic, which can also be called directly. Disabling runs
 * first and enabling second, so a component in both arrays ends up enabled.
 */
package cz.tordara.api_plus.gui.action;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JProgressBar;

/**
 * Zakaze a povoli zadane komponenty; progress bary navic skryje nebo zobrazi.
 */
public class DisablerActionListener implements ActionListener {

    /**
     * Arrays are kept by reference, so later changes to their elements affect the next action.
     */
    private Component[] componentToDisable;
    private Component[] componentToEnable;

    public DisablerActionListener(Component[] componentToDisable, Component[] componentToEnable) {
        this.componentToDisable = componentToDisable;
        this.componentToEnable = componentToEnable;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        disableStatic(componentToDisable, componentToEnable);
    }

    /**
     * Either array may be null and is then skipped. Progress bars are also hidden when disabled
     * and shown when enabled; other components only change their enabled state. Each component is
     * repainted at once.
     */
    public static void disableStatic(Component[] componentToDisable, Component[] componentToEnable) {
        if (componentToDisable != null){
            for (Component c : componentToDisable){
                if (c instanceof JProgressBar) {
                    c.setVisible(false);
                }
                c.setEnabled(false);
                c.repaint();
            }
        }

        if (componentToEnable != null){
            for (Component c : componentToEnable){
                if (c instanceof JProgressBar) {
                    c.setVisible(true);
                }
                c.setEnabled(true);
                c.repaint();
            }
        }
    }
}
