/*
 * Robolectric tests that drive the answer-list screen the way a user would: opening the add panel,
 * typing, saving with the button or Enter, editing by tap or from the long-press menu, deleting
 * and closing through confirmation dialogs, and rotating. Helpers find views by id and run the
 * paused main looper so the list and panels catch up. They then read the latest toast or dialog to
 * check results. One test also starts CrystalBall with the Custom preference set, to check that
 * added answers feed the ball.
 */
package com.peldalio.crystalball;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AnswerListTest {
    private ActivityController<AnswerList> controller;
    private AnswerList list;

    @Before
    public void setUp() {
        // The choreographer is paused before the activity is built, so frames come only from
        // CrystalBallTest.run. The 100 ms run below lets the first layout of the list finish.
        ShadowChoreographer.setPaused(true);
        controller = Robolectric.buildActivity(AnswerList.class).setup();
        list = controller.get();
        CrystalBallTest.run(100);
    }

    private void click(int id) {
        list.findViewById(id).performClick();
    }

    private void type(int id, String text) {
        ((EditText) list.findViewById(id)).setText(text);
    }

    private void enter(int id) {
        list.findViewById(id).dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
    }

    /**
     * Validation failures leave the panel open, so a test can type again and save without
     * reopening it.
     */
    private void add(String text) {
        click(R.id.addAnswer_btn);
        type(R.id.addAnswer, text);
        click(R.id.saveAnswer_btn);
    }

    /**
     * The looper runs first so adapter changes reach the ListView. Only rows currently laid out as
     * child views are read, newest at index 0.
     */
    private List<String> shown() {
        CrystalBallTest.run(100);
        ListView answers = (ListView) list.findViewById(R.id.answerList);
        List<String> rows = new ArrayList<String>();
        for (int i = 0; i < answers.getChildCount(); i++) {
            rows.add(((TextView) answers.getChildAt(i).findViewById(R.id.answerItem)).getText().toString());
        }
        return rows;
    }

    private boolean panelOpen() {
        return list.findViewById(R.id.addeditAnswerForm).getVisibility() == View.VISIBLE;
    }

    /** Long-presses the row, as a user would, and picks an item from its context menu. */
    private void longPress(int row, String item) {
        // Laying out the rows first keeps getChildAt(row) from returning null.
        shown();
        ListView answers = (ListView) list.findViewById(R.id.answerList);
        answers.getChildAt(row).performLongClick();
        // The framework shows a view's context menu as an AlertDialog whose list holds the item
        // titles.
        AlertDialog menu = (AlertDialog) ShadowDialog.getLatestDialog();
        // Every item whose title matches is clicked. If no title matches, nothing happens and the
        // test fails later on its own assertions.
        for (int i = 0; i < menu.getListView().getCount(); i++) {
            if (menu.getListView().getAdapter().getItem(i).toString().equals(item)) {
                shadowOf(menu).clickOnItem(i);
            }
        }
    }

    /**
     * The message is checked before the button is pressed. The looper then runs so that the
     * dismissal and any list refresh take effect.
     */
    private void answerDialog(String message, int button) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(message, shadowOf(dialog).getMessage().toString());
        dialog.getButton(button).performClick();
        CrystalBallTest.run(100);
    }

    @Test
    public void addWithSaveOrEnterListsNewestFirst() {
        add("Maybe");
        assertEquals("Answer added successfully", ShadowToast.getTextOfLatestToast());
        click(R.id.addAnswer_btn);
        type(R.id.addAnswer, "Perhaps");
        // Enter in the add field saves just as the button does and closes the panel.
        enter(R.id.addAnswer);
        assertFalse(panelOpen());
        List<String> expected = new ArrayList<String>();
        expected.add("Perhaps");
        expected.add("Maybe");
        assertEquals(expected, shown());

        // With Custom set to custom the ball draws only from user answers. commit writes at once,
        // before CrystalBall reads the settings as it resumes.
        PreferenceManager.getDefaultSharedPreferences(list).edit().putString("Custom", "custom").commit();
        CrystalBall ball = Robolectric.buildActivity(CrystalBall.class).setup().get();
        ball.findViewById(R.id.ball).performClick();
        // 3000 ms covers the whole reveal sequence that the tap starts.
        CrystalBallTest.run(3000);
        assertTrue(expected.contains(CrystalBallTest.answer(ball)));
    }

    @Test
    public void answersMustHoldTwoToFiftyCharacters() {
        String fifty = "12345678901234567890123456789012345678901234567890";
        // One character against a minimum of two gives "short by 1".
        add("a");
        assertEquals("Your answer is too short by 1 characters", ShadowToast.getTextOfLatestToast());
        // Fifty plus one is 51 characters, one over the maximum. The panel is still open from the
        // failed save, so no reopen is needed.
        type(R.id.addAnswer, fifty + "1");
        click(R.id.saveAnswer_btn);
        assertEquals("Your answer is too long by 1 characters", ShadowToast.getTextOfLatestToast());
        assertTrue(shown().isEmpty());
        // Two and fifty characters are the boundary values, and both are accepted, giving two
        // rows.
        type(R.id.addAnswer, "ab");
        click(R.id.saveAnswer_btn);
        add(fifty);
        assertEquals(2, shown().size());

        longPress(0, "Edit");
        // An empty edit is two characters short. The edit panel stays open so the user can correct
        // it.
        type(R.id.editAnswer, "");
        click(R.id.editAnswer_btn);
        assertEquals("Your answer is too short by 2 characters", ShadowToast.getTextOfLatestToast());
        assertTrue(panelOpen());
    }

    @Test
    public void editByTappingARowOrFromTheContextMenu() {
        add("Maybe");
        ListView answers = (ListView) list.findViewById(R.id.answerList);
        shown();
        // The call passes the row view, position 0 and its id, as a real tap would. This opens the
        // edit panel filled with that answer.
        answers.performItemClick(answers.getChildAt(0), 0, answers.getItemIdAtPosition(0));
        assertEquals("Maybe", ((EditText) list.findViewById(R.id.editAnswer)).getText().toString());
        type(R.id.editAnswer, "Surely");
        click(R.id.editAnswer_btn);
        assertEquals("Answer Updated Successfully", ShadowToast.getTextOfLatestToast());
        assertEquals("Surely", shown().get(0));

        longPress(0, "Edit");
        assertEquals("Surely", ((EditText) list.findViewById(R.id.editAnswer)).getText().toString());
        type(R.id.editAnswer, "Never");
        // Enter in the edit field saves just like the edit button.
        enter(R.id.editAnswer);
        assertEquals("Never", shown().get(0));
    }

    @Test
    public void deleteAsksFirst() {
        add("Maybe");
        longPress(0, "Delete");
        // The negative button keeps the answer, so the row count is unchanged.
        answerDialog("Delete Answer?", DialogInterface.BUTTON_NEGATIVE);
        assertEquals(1, shown().size());
        longPress(0, "Delete");
        answerDialog("Delete Answer?", DialogInterface.BUTTON_POSITIVE);
        assertEquals("Answer deleted successfully", ShadowToast.getTextOfLatestToast());
        assertTrue(shown().isEmpty());
    }

    @Test
    public void closeAsksUnlessTheAddPanelIsEmpty() {
        // An empty add panel closes at once, with no dialog.
        click(R.id.addAnswer_btn);
        click(R.id.close_btn);
        assertFalse(panelOpen());

        click(R.id.addAnswer_btn);
        type(R.id.addAnswer, "Half typed");
        click(R.id.close_btn);
        // With text typed, closing asks first. The negative answer keeps the panel and its text.
        answerDialog("Cancel Add?", DialogInterface.BUTTON_NEGATIVE);
        assertTrue(panelOpen());
        click(R.id.close_btn);
        answerDialog("Cancel Add?", DialogInterface.BUTTON_POSITIVE);
        assertFalse(panelOpen());

        add("Maybe");
        longPress(0, "Edit");
        // Back with the edit panel open asks "Cancel Edit?" rather than leaving the screen. Only a
        // second Back, with no panel open, finishes the activity.
        list.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        answerDialog("Cancel Edit?", DialogInterface.BUTTON_POSITIVE);
        assertFalse(panelOpen());
        assertFalse(list.isFinishing());
        list.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(list.isFinishing());
    }

    @Test
    public void rotationKeepsTheOpenPanelAndItsText() {
        click(R.id.addAnswer_btn);
        type(R.id.addAnswer, "Half typed");
        Bundle state = new Bundle();
        // The old activity is torn down as a rotation would do. The new one must restore the
        // panel's visibility and typed text from the bundle.
        controller.saveInstanceState(state).pause().stop().destroy();
        list = Robolectric.buildActivity(AnswerList.class).setup(state).get();
        assertTrue(panelOpen());
        assertEquals("Half typed", ((EditText) list.findViewById(R.id.addAnswer)).getText().toString());
    }
}
