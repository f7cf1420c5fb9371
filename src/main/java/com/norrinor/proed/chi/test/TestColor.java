/*
 * Shows a small green panel with a gray one-pixel border holding the five standard buttons from
 * Buttons, so they can be checked against that background; main places the panel in a bare frame.
 */
package com.norrinor.proed.chi.test;

import com.norrinor.proed.chi.components.Buttons;

import java.awt.Color;
import java.awt.Font;

import javax.swing.BorderFactory;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class TestColor extends JPanel {

  private JTextField jTextField = null;

  public TestColor() {
    super();
    initialize();
  }

  private void initialize() {

        this.setSize(191, 77);
        this.setBorder(BorderFactory.createMatteBorder(1, 1, 1, 1, Color.gray));
        this.setBackground(new Color(100,180,100));

        Buttons buttons = new Buttons();
        // The buttons go in this order and are laid out left to right by JPanel's default
        // FlowLayout, wrapping within the panel's width.
        this.add(buttons.createButtonValidate(), null);
        this.add(buttons.createButtonCancel(), null);
        this.add(buttons.createButtonAdd(), null);
        this.add(buttons.createButtonEdit(), null);
        this.add(buttons.createButtonDelete(), null);
  }
  private JTextField getJTextField() {
      // The field is created and given its font on the first call, then reused.
      if(jTextField == null) {
        jTextField = new JTextField();
        jTextField.setFont(new Font("MS Sans Serif", Font.BOLD, 11));
      }
      return jTextField;
  }
  /**
   * For testing
   */
  public static void main(String[] args) {
    JFrame myFrame = new JFrame();
    myFrame.setContentPane(new TestColor());
    myFrame.show();
  } // main
}
