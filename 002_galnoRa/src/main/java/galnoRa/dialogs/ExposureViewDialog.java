/*
 * Shows either every picture in the bracket of the picture selected in the main window, sorted by
 * timestamp, or that one picture alone, in a list that wraps horizontally. The main window's
 * picture list holds the current position. Previous, Next, the arrow keys, delete and the tagging
 * shortcuts all act on that list through tagger, then call updateSelection to rebuild this
 * dialog's own model. Each rebuild, and each resize that changes the size, sets the entry for
 * every shown file to true in tagger's file flags map. The key bindings sit on the inner list, so
 * they fire only while it has focus, which is why focus is requested after every change.
 */
package galnoRa.dialogs;

import zallaDex.ObservableList;

import galnoRa.GalnoRa;
import galnoRa.model.Picture;
import galnoRa.model.PictureListRenderer;

import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.Box;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.KeyStroke;

public class ExposureViewDialog extends JDialog {

  /**
   * The main window. It supplies the picture list, bracket lookup and file flags, and carries out
   * the delete and tagging actions.
   */
  private GalnoRa tagger;

  /**
   * Model for this dialog's list only, separate from the main window's list; updateSelection
   * clears and refills it.
   */
  private final ObservableList<Picture> pictures = new ObservableList<Picture>();

  /**
   * True until the first resize event arrives; that event only records the baseline size.
   */
  private boolean firstResize = true;
  private boolean showBracket; // true = bracket mode, false = large view mode

  /**
   * Size last handled by onComponentResized, used to drop resize events that leave width and
   * height unchanged; null until the first event.
   */
  private Dimension lastSize = null;

  /** Creates new form ExposureViewDialog */
  public ExposureViewDialog(GalnoRa parent, boolean modal,
      boolean bShowBracket) {
    super(parent, modal);
    tagger = parent;
    showBracket = bShowBracket;
    initComponents();
    bindKeys();
    // The dialog opens at the main window's size. The button row is twice the height of Close,
    // whose size is already set because initComponents ended with pack(). The titles chosen below
    // replace the one set in initComponents.
    setPreferredSize(parent.getSize());
    buttonPanel.setPreferredSize(new Dimension(getSize().width,
        2 * closeButton.getSize().height));
    if (bShowBracket) {
      setTitle("Exposure Sequence View");
    } else {
      setTitle("Large View");
    }
    pack();
    // Fills the list from whatever the main window has selected when the dialog is built.
    updateSelection();
  }

  public JScrollPane getScrollPane() {
    return scrollPane;
  }

  /**
   * Button states follow the main list's bounds: with 5 pictures and index 4, Previous is enabled
   * and Next is disabled; with no selection (index -1), Previous is disabled.
   */
  private void updateSelection() {
    JList<Picture> pictureList = tagger.getPictureList();
    int index = pictureList.getSelectedIndex();
    previousButton.setEnabled(index > 0);
    nextButton.setEnabled(index < pictureList.getModel().getSize() - 1);
    List<Picture> picList = new ArrayList<Picture>();
    Picture inputPicture = null;
    // With no selection, picList stays empty and the dialog shows nothing.
    if (index >= 0) {
      inputPicture = pictureList.getModel().getElementAt(index);
      if (showBracket) {
        // Every picture in the bracket is flagged, then the comparator orders the list by
        // timestamp.
        picList = tagger.getBracket(inputPicture);
        for (Picture pic : picList) {
        	tagger.getFileFlags().put(pic.getFile(), true);
        }
        Collections.sort(picList, new Picture.TimestampComparator());
      } else {
        tagger.getFileFlags().put(inputPicture.getFile(), true);
        picList.add(inputPicture);
      }
    }
    pictures.clear();
    pictures.addAll(picList);
    // The input picture is matched by identity, not equals, so its position after sorting is
    // selected; if it is absent, index 0 is selected.
    index = 0;
    for (int i = 0; i < pictures.getSize(); i++) {
      if (pictures.getElementAt(i) == inputPicture) {
        index = i;
      }
    }
    this.pictureList.setSelectedIndex(index);
    // Deferred until already queued events have run, so the scroll uses the list's layout for the
    // new contents; focus on the list is what lets the key bindings fire.
    EventQueue.invokeLater(new Runnable() {
      public void run() {
        ExposureViewDialog.this.pictureList.ensureIndexIsVisible(ExposureViewDialog.this.pictureList.getSelectedIndex());
        ExposureViewDialog.this.pictureList.requestFocusInWindow();
      }
    });
  }

  /** This method is called from within the constructor to
   * initialize the form.
   */
  private void initComponents() {//GEN-BEGIN:initComponents
    scrollPane = new javax.swing.JScrollPane();
    pictureList = new javax.swing.JList<Picture>();
    buttonPanel = new javax.swing.JPanel();
    previousButton = new javax.swing.JButton();
    // Fixed 20-pixel fillers on each side of Close keep it apart from Previous and Next.
    leftSpacer = new Box.Filler(new Dimension(20, 0), new Dimension(20, 0), new Dimension(20, Short.MAX_VALUE));
    closeButton = new javax.swing.JButton();
    rightSpacer = new Box.Filler(new Dimension(20, 0), new Dimension(20, 0), new Dimension(20, Short.MAX_VALUE));
    nextButton = new javax.swing.JButton();

    setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
    setTitle("HDR Exposure Bracket");
    // Each resize goes to onComponentResized, which refreshes the model after a real size change.
    addComponentListener(new java.awt.event.ComponentAdapter() {
      public void componentResized(java.awt.event.ComponentEvent evt) {
        onComponentResized(evt);
      }
    });

    // No horizontal scrollbar, together with HORIZONTAL_WRAP and a visible row count of 0, makes
    // the list fit as many cells per row as the viewport width allows and wrap the rest into rows
    // that scroll vertically.
    scrollPane.setHorizontalScrollBarPolicy(javax.swing.ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
    scrollPane.setVerticalScrollBarPolicy(javax.swing.ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);

    pictureList.setModel(pictures);
    // The renderer is given this dialog.
    pictureList.setCellRenderer(new PictureListRenderer(this));
    pictureList.setLayoutOrientation(javax.swing.JList.HORIZONTAL_WRAP);
    pictureList.setVisibleRowCount(0);
    scrollPane.setViewportView(pictureList);

    getContentPane().add(scrollPane, java.awt.BorderLayout.CENTER);

    previousButton.setText("Previous");
    previousButton.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(java.awt.event.ActionEvent evt) {
        selectPrevious(evt);
      }
    });
    buttonPanel.add(previousButton);
    buttonPanel.add(leftSpacer);

    closeButton.setText("Close");
    closeButton.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(java.awt.event.ActionEvent evt) {
        closeDialog(evt);
      }
    });
    buttonPanel.add(closeButton);
    buttonPanel.add(rightSpacer);

    nextButton.setText("Next");
    nextButton.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(java.awt.event.ActionEvent evt) {
        selectNext(evt);
      }
    });
    buttonPanel.add(nextButton);

    getContentPane().add(buttonPanel, java.awt.BorderLayout.SOUTH);

    pack();
  }//GEN-END:initComponents

  private void closeDialog(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_closeDialog
    dispose();
  }//GEN-LAST:event_closeDialog

/**
 * The first event only sets the baseline, and events with an unchanged size return early.
 * Otherwise the flags are set again for the main selection and the model is refreshed. In bracket
 * mode the loop walks the picture's group of files, not the result of getBracket that
 * updateSelection uses.
 */
private void onComponentResized(java.awt.event.ComponentEvent evt) {//GEN-FIRST:event_onComponentResized
  if (firstResize) {
    firstResize = false; // skip first resize event
    lastSize = getSize();
    return;
  }
  if (lastSize.height == getSize().height && lastSize.width == getSize().width) {
    return;
  }
  lastSize = getSize();
  JList<Picture> pictureList = tagger.getPictureList();
  if (pictureList.getSelectedIndex() >= 0) {
    Picture inputPicture = pictureList.getModel().getElementAt(
        pictureList.getSelectedIndex());
    if (showBracket) {
      for (File file : inputPicture.getGroup()) {
        tagger.getFileFlags().put(file, true);
      }
    } else {
      tagger.getFileFlags().put(inputPicture.getFile(), true);  
    }
  }
  // Scrolling to the selected cell and restoring focus are deferred, as in updateSelection.
  pictures.refresh();
  EventQueue.invokeLater(new Runnable() {
    public void run() {
      ExposureViewDialog.this.pictureList.ensureIndexIsVisible(ExposureViewDialog.this.pictureList.getSelectedIndex());
      ExposureViewDialog.this.pictureList.requestFocusInWindow();
    }
  });
}//GEN-LAST:event_onComponentResized

  /**
   * Moves the main window's selection back one and rebuilds. At index 0, or with no selection
   * (-1), the computed index is negative and nothing happens.
   */
  private void selectPrevious(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_selectPrevious
    JList<Picture> pictureList = tagger.getPictureList();
    int index = pictureList.getSelectedIndex() - 1;
    if (index < 0)
      return;
    pictureList.setSelectedIndex(index);
    pictureList.ensureIndexIsVisible(index);
    updateSelection();
  }//GEN-LAST:event_selectPrevious

/**
 * With no selection, -1 + 1 = 0 selects the first picture. At the last index of a 5-item list, 5
 * is out of range and nothing happens.
 */
private void selectNext(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_selectNext
  JList<Picture> pictureList = tagger.getPictureList();
  int index = pictureList.getSelectedIndex() + 1;
  if (index >= pictureList.getModel().getSize())
    return;
  pictureList.setSelectedIndex(index);
  pictureList.ensureIndexIsVisible(index);
  updateSelection();
}//GEN-LAST:event_selectNext

  private void bindKeys() {
    // Enter presses Close. The bindings below use the list's default input map, which applies
    // while the list has focus, and they replace the list's own left and right arrow handling.
    getRootPane().setDefaultButton(closeButton);

    // Left arrow key with no modifier -> previous picture
    Action arrowLeft = new AbstractAction() {
      public void actionPerformed(ActionEvent e) {
        selectPrevious(e);
      }
    };
    pictureList.getInputMap().put(
        KeyStroke.getKeyStroke(KeyEvent.VK_LEFT, 0),
        "arrowLeft");
    pictureList.getActionMap().put("arrowLeft", arrowLeft);

    // Right arrow key with no modifier -> next picture
    Action arrowRight = new AbstractAction() {
      public void actionPerformed(ActionEvent e) {
        selectNext(e);
      }
    };
    pictureList.getInputMap().put(
        KeyStroke.getKeyStroke(KeyEvent.VK_RIGHT, 0),
        "arrowRight");
    pictureList.getActionMap().put("arrowRight", arrowRight);
    
    // Delete, Clear and Backspace share this one action: the main window deletes its selection,
    // then this dialog rebuilds from whatever is selected there afterwards.
    Action delete = new AbstractAction() {
          public void actionPerformed(ActionEvent e) {
              tagger.deleteSelected();
              updateSelection();
          }
      };
      
      pictureList.getInputMap().put(
          KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0),
          "delete");
      pictureList.getActionMap().put("delete", delete);
      
      pictureList.getInputMap().put(
          KeyStroke.getKeyStroke(KeyEvent.VK_CLEAR, 0),
          "clear");
      pictureList.getActionMap().put("clear", delete);
      
      pictureList.getInputMap().put(
          KeyStroke.getKeyStroke(KeyEvent.VK_BACK_SPACE, 0),
          "backspace");
      pictureList.getActionMap().put("backspace", delete);
      
      // The tagging shortcuts pair each letter with the modifier mask reported by the main window.
      int actionMask = tagger.getShortcutMask();
      
      // Each tagging action applies to the main window's selection, then rebuilds this view.
      Action tagAsKeep = new AbstractAction() {
          public void actionPerformed(ActionEvent e) {
              tagger.assignImportance("Keep");
              updateSelection();
          }
      };
      
      pictureList.getInputMap().put(
          KeyStroke.getKeyStroke(KeyEvent.VK_K, actionMask),
          "tagAsKeep");
      pictureList.getActionMap().put("tagAsKeep", tagAsKeep);
      
      Action tagAsAdditional = new AbstractAction() {
          public void actionPerformed(ActionEvent e) {
              tagger.assignImportance("Additional");
              updateSelection();
          }
      };
      
      pictureList.getInputMap().put(
          KeyStroke.getKeyStroke(KeyEvent.VK_A, actionMask),
          "tagAsAdditional");
      pictureList.getActionMap().put("tagAsAdditional", tagAsAdditional);
      
      Action tagAsRequested = new AbstractAction() {
          public void actionPerformed(ActionEvent e) {
              tagger.assignImportance("Requested");
              updateSelection();
          }
      };
      
      pictureList.getInputMap().put(
          KeyStroke.getKeyStroke(KeyEvent.VK_R, actionMask),
          "tagAsRequested");
      pictureList.getActionMap().put("tagAsRequested", tagAsRequested);
      
      // Same pattern as the importance tags, but it calls nominatePotw.
      Action tagAsPotw = new AbstractAction() {
        public void actionPerformed(ActionEvent e) {
          tagger.nominatePotw();
          updateSelection();
        }
    };
    
    pictureList.getInputMap().put(
        KeyStroke.getKeyStroke(KeyEvent.VK_P, actionMask),
        "tagAsPotw");
    pictureList.getActionMap().put("tagAsPotw", tagAsPotw);
  }

  // Variables declaration - do not modify//GEN-BEGIN:variables
  private javax.swing.JButton closeButton;
  private javax.swing.JPanel buttonPanel;
  private javax.swing.JList<Picture> pictureList;
  private javax.swing.JButton nextButton;
  private javax.swing.JButton previousButton;
  private javax.swing.JScrollPane scrollPane;
  private javax.swing.Box.Filler leftSpacer;
  private javax.swing.Box.Filler rightSpacer;
  // End of variables declaration//GEN-END:variables

}
