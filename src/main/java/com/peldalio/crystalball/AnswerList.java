/*
 * Shows the stored answers from a DatabaseManager in a list, with an inline panel for adding a new
 * answer or editing one, and a long-press menu for editing or deleting. onCreate opens the
 * database, looks up the views and fills the list, and every successful write re-queries through
 * fillData. The field resetCheckTitle holds the panel mode: null when closed, "Add" or "Edit" when
 * open. The close button, the back key, the confirm dialog and state saving all read that field. A
 * screen wake lock is held while the activity is in the foreground.
 */
package com.peldalio.crystalball;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.PowerManager;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;
import android.widget.Toast;

public class AnswerList extends Activity { 
    private ListView answerList;
    /**
     * Cursor for the single answer being edited from the context menu; it is closed before it is
     * replaced.
     */
    private Cursor c;
    private DatabaseManager mDbHelper;
    private EditText addAnswerText;
    private EditText editAnswerText;
    private Button addButton;
    private Button saveButton;
    private Button editButton;
    private LinearLayout addeditbox;
    private Button closeButton;
    private Context context;
    /**
     * Panel mode: null, "Add" or "Edit"; setupAdd, setupEdit and resetForm set it.
     */
    private String resetCheckTitle;
    private PowerManager.WakeLock wl;
    /**
     * Holds the row id of the answer being edited, as text, for the edit listeners to parse.
     */
    private EditText editAnswerId;
    /**
     * Accepted answers are 2 to 50 characters long, because the checks reject a length equal to
     * answerMinLength.
     */
    private int answerMaxLength = 50;
    private int answerMinLength = 1;

    protected static final int CONTEXT_CLICK_ME = 1;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.answerlist);
        
    	final PowerManager pm = (PowerManager)getSystemService(Context.POWER_SERVICE);
    	// Only created here; onResume acquires it and onPause releases it, so the screen stays on
    	// while this list is visible.
    	wl = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK, "DoNotDimScreen");
    	
    	TextView title = (TextView) findViewById(R.id.title);
    	Typeface font = Typeface.createFromAsset(getAssets(), "fonts/crystalball.ttf");
    	title.setTypeface(font);
        
        // Order matters: fillData queries mDbHelper and uses answerList, and setListeners uses the
        // buttons, so the database and the views must be ready first.
        dbConnect();
    	formSetup();
        fillData();
    }

    public void dbConnect()
    {

        mDbHelper = new DatabaseManager(this);
    	mDbHelper.open();
    }

    public void formSetup(){
    	resetCheckTitle = null;
		addAnswerText = (EditText) findViewById(R.id.addAnswer);
		editAnswerText = (EditText) findViewById(R.id.editAnswer);
		editAnswerId = (EditText) findViewById(R.id.editAnswerId);
		saveButton = (Button) findViewById(R.id.saveAnswer_btn);
		addButton = (Button) findViewById(R.id.addAnswer_btn);
		answerList = (ListView) findViewById(R.id.answerList);
		editButton = (Button) findViewById(R.id.editAnswer_btn);
		closeButton = (Button) findViewById(R.id.close_btn);
		addeditbox = (LinearLayout) findViewById(R.id.addeditAnswerForm);
		
		// The keyboard starts hidden; setupAdd and setupEdit ask for it explicitly when the panel
		// opens.
		this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }
    
    public boolean addAnswer(String newAnswer)
    {
    	if(newAnswer == null)
    	{
    		setToast("Please enter an answer");
    		return false;
    	}else if(newAnswer.length() > answerMaxLength || newAnswer.length() <= answerMinLength){
    		//error message out of range
    		int error = 0;
    		String sign = "";
    		// Example: 53 characters gives 53-50=3, "too long by 3"; 1 character gives 1-1+1=1 and
    		// an empty string gives 1-0+1=2, both "too short by".
    		if(newAnswer.length() > answerMaxLength)
    		{
        		error = newAnswer.length() - answerMaxLength;
        		sign = "too long by ";
    		}else if(newAnswer.length() <= answerMinLength){
        		error = answerMinLength - newAnswer.length() + 1;
        		sign = "too short by ";
    		}
    		setToast("Your answer is " + sign + error + " characters");
    		return false;
    	}else{
	        // After the insert the field is cleared, the list re-queried so the new row shows, and
	        // the panel closed.
	        mDbHelper.addAnswer(newAnswer, 1);
	    	
			answerList.refreshDrawableState();
			addAnswerText.setText("");
			answerList.clearChoices();
	        fillData();
	        resetForm();
	        
	        return true;
    	}
    }
    
    public void fillData() 
    {
        // The list's previous cursor is released before a new one takes its place.
        if (answerList.getAdapter() != null) {
            Cursor old = ((SimpleCursorAdapter) answerList.getAdapter()).getCursor();
            stopManagingCursor(old);
            old.close();
        }
        // The activity manages the new cursor so it follows the activity lifecycle until the next
        // refill closes it.
        Cursor answers = mDbHelper.fetchAnswersList();
        startManagingCursor(answers);

        // Columns map to views by position; "_id" is also the column SimpleCursorAdapter needs,
        // and it becomes info.id in onContextItemSelected.
        String[] from = new String[] { "_id", "answer" };

        int[] to = new int[] { R.id.answerId, R.id.answerItem };

        SimpleCursorAdapter adapter = new SimpleCursorAdapter(this, R.layout.list_item, answers, from, to);
    	
        answerList.setAdapter(adapter);
        
        // Item ids 0 and 1 are the cases matched in onContextItemSelected.
        answerList.setOnCreateContextMenuListener(new View.OnCreateContextMenuListener() {
            public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
                menu.setHeaderTitle("Options");
                menu.add(0, 0, 0, "Edit");
                menu.add(0, 1, 0, "Delete");
            }
        });

    	// Runs on every refill; each setOn...Listener call replaces the earlier listener, so
    	// handlers are not stacked.
    	setListeners();
    }

    public boolean onContextItemSelected(MenuItem item) {
        // info.id is the _id of the long-pressed row.
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
		String answerIdString = "";
        switch (item.getItemId()) {
        case 0:
        	answerIdString = "" + info.id;
            // Releases the cursor from a previous edit before fetching a new one.
            if (c != null) {
                stopManagingCursor(c);
                c.close();
            }
            c = mDbHelper.fetchAnswerById(info.id);
            startManagingCursor(c);
            // Column 1 of the fetched row is passed as the answer text that pre-fills the edit
            // field.
            String editAnswer = c.getString(1);
    		setupEdit(editAnswer, answerIdString);
            return true;
        case 1:
        	// Narrowed to int here, then widened again to the long parameter of deleteAnswer.
        	deleteAnswer((int) info.id);
            return true;
        default:
            return super.onContextItemSelected(item);
        }
    }

    public void setListeners()
    {
		//EDIT ANSWER LISTENER NUMBER 1 (item list)
    	answerList.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A tap takes the id and text from the row's own TextViews rather than from the
                // cursor.
                String answerIdString = ((TextView)view.findViewById(R.id.answerId)).getText().toString();
                String editAnswer = ((TextView)view.findViewById(R.id.answerItem)).getText().toString();

				
				setupEdit(editAnswer, answerIdString);
			}
		});
		
		//ADD ANSWER LISTENER NUMBER 2 (input field - hit ENTER)
		addAnswerText.setOnKeyListener(new View.OnKeyListener()
    	{

			public boolean onKey(View v,  int keyCode, KeyEvent event) {
			    // Only the key-down event is handled, so one Enter press adds once; returning true
			    // consumes the key so no newline is typed.
			    if (event.getAction() == KeyEvent.ACTION_DOWN) {
			        switch (keyCode) {
				        case KeyEvent.KEYCODE_ENTER:
				        	if(addAnswer(addAnswerText.getText().toString()))
				        	{
				        		setToast("Answer added successfully");
				        	}
			        		return true;
			        }
			    }
			    return false;
			}
    	});
		
		//CLOSE ADD/EDIT ANSWER BUTTON
		closeButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(final View v) {
    		    final String addText = addAnswerText.getText().toString();

    		    // An empty field in Add mode closes the panel at once; any other case asks for
    		    // confirmation first.
    		    if(resetCheckTitle == "Add" && addText.length() == 0)
    		    {
    	    		resetForm();
    		    }else{
        			resetFormCheck();
    		    }
            }
        });

		//SHOW ADD ANSWER BUTTON
    	addButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(final View v) {
				setupAdd();
            }
        });
    	
    	//ADD ANSWER BUTTON
    	saveButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(final View v) {
    		    final String answer = addAnswerText.getText().toString();
            	if(addAnswer(answer))
            	{
            		setToast("Answer added successfully");
            	}
            }
        });
    	
    	//EDIT ANSWER LISTENER NUMBER 2 (input field - hit ENTER)
    	editAnswerText.setOnKeyListener(new View.OnKeyListener()
    	{
			public boolean onKey(View v, int keyCode, KeyEvent event) {
			    if (event.getAction() == KeyEvent.ACTION_DOWN) {
			        switch (keyCode) {
				        case KeyEvent.KEYCODE_ENTER:
					        final String editText = editAnswerText.getText().toString();
					        final String editAnswerIdString = editAnswerId.getText().toString();
					        // Parses the id text that setupEdit stored; non-numeric text would
					        // throw NumberFormatException.
					        int AnswerId = Integer.parseInt(editAnswerIdString);
						    updateAnswer(editText, AnswerId);
			        		return true;
			        }
			    }
			    return false;
			}
    	});

		//EDIT ANSWER LISTENER NUMBER 3 (button)
    	editButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
		        final String editText = editAnswerText.getText().toString();
		        final String editAnswerIdString = editAnswerId.getText().toString();
		        int AnswerId = Integer.parseInt(editAnswerIdString);
			    updateAnswer(editText, AnswerId);
            }
        });
    }
    
    /**
     * Only shows the panel and the add field; it relies on resetForm having already put the add
     * field, save button and edit button back in their add-mode visibility.
     */
    public void setupAdd(){
    	resetCheckTitle = "Add";
		addeditbox.setVisibility(LinearLayout.VISIBLE);
		addButton.setVisibility(Button.GONE);
		closeButton.setVisibility(Button.VISIBLE); 
		addAnswerText.requestFocus();
        addAnswerText.setSelection(addAnswerText.length()); 
        InputMethodManager mgr = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        mgr.showSoftInput(addAnswerText, InputMethodManager.SHOW_IMPLICIT);
    }
    
    /**
     * Hides the add field and save button, shows the edit field and edit button, and keeps the row
     * id in editAnswerId for the update listeners.
     */
    public void setupEdit(String answer, String answerId){
    	resetCheckTitle = "Edit";
		addeditbox.setVisibility(LinearLayout.VISIBLE);
		addButton.setVisibility(Button.GONE);
		saveButton.setVisibility(Button.GONE);
		editButton.setVisibility(Button.VISIBLE); 
		closeButton.setVisibility(Button.VISIBLE); 
    	addAnswerText.setVisibility(EditText.GONE);
		editAnswerId.setText(answerId);
    	editAnswerText.setVisibility(EditText.VISIBLE);
    	editAnswerText.setText(answer);
    	editAnswerText.requestFocus();
        editAnswerText.setSelection(editAnswerText.length()); 
        InputMethodManager mgr = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        mgr.showSoftInput(editAnswerText, InputMethodManager.SHOW_IMPLICIT);
    }
    
	public void resetFormCheck()
	{
		// Only "Yes" resets the panel; "No" falls through to default and leaves it open with its
		// text.
		DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
	        public void onClick(DialogInterface dialog, int which) {
	            switch (which){
	            case DialogInterface.BUTTON_POSITIVE:
		    		resetForm();
	                break;
	            case DialogInterface.BUTTON_NEGATIVE:

	            default:
	                break;
	            }
	        }
	    };

	    AlertDialog.Builder builder = new AlertDialog.Builder(this);
	    // The message names the mode, e.g. "Cancel Edit?".
	    builder.setMessage("Cancel " + resetCheckTitle + "?").setPositiveButton("Yes", dialogClickListener)
	        .setNegativeButton("No", dialogClickListener).show();
	}


	public void resetForm()
	{
	    // Setting the mode to null is what onKeyDown and onSaveInstanceState read as "panel
	    // closed".
	    resetCheckTitle = null;
		addeditbox.setVisibility(LinearLayout.GONE);
		editAnswerText.setText("");
		addAnswerText.setText("");
		addButton.setVisibility(Button.VISIBLE);
		saveButton.setVisibility(Button.VISIBLE);
		editButton.setVisibility(Button.GONE);
    	addAnswerText.setVisibility(EditText.VISIBLE);
    	editAnswerText.setVisibility(EditText.GONE);
    	answerList.requestFocus();
		closeButton.setVisibility(Button.GONE);
		addButton.setVisibility(Button.VISIBLE);
        InputMethodManager mgr = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Uses the edit field's window token, which both input fields share, to hide the keyboard
        // whichever field was open.
        mgr.hideSoftInputFromWindow(editAnswerText.getWindowToken(), 0);
	}
	
	public boolean updateAnswer(String editText, int AnswerId){
    	// Same length rule and messages as addAnswer.
    	if(editText.length() > answerMaxLength || editText.length() <= answerMinLength){
    		//error message out of range
    		int error = 0;
    		String sign = "";
    		if(editText.length() > answerMaxLength)
    		{
        		error = editText.length() - answerMaxLength;
        		sign = "too long by ";
    		}else if(editText.length() <= answerMinLength){
        		error = answerMinLength - editText.length() + 1;
        		sign = "too short by ";
    		}
    		setToast("Your answer is " + sign + error + " characters");
    		return false;
    	}else{
		    // On success the list is re-queried and the panel closed; on failure the panel stays
		    // open with the typed text so it can be retried.
		    if(mDbHelper.updateAnswer(editText, AnswerId) == true)
		    {
		    	setToast("Answer Updated Successfully");
		    	answerList.refreshDrawableState();
		    	editAnswerText.setText("");
		    	answerList.clearChoices();
		        fillData();
		    	resetForm();
		    }else{
		    	setToast("There was an error updating your answer");
		    }
	    	return false;
    	}
	}
		
	public void deleteAnswer(final long id)
	{
		// The row is removed only after "Yes"; a result above zero counts as at least one row
		// deleted.
		DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
	        public void onClick(DialogInterface dialog, int which) {
	            switch (which){
	            case DialogInterface.BUTTON_POSITIVE:
	        	    if(mDbHelper.deleteAnswer(id) > 0)
	        	    {
	    	      		answerList.clearChoices();
	        	        fillData();
		        		setToast("Answer deleted successfully");
	        	    }else{
	        	    	setToast("Error deleting answer - please try again");
	        	    }
	                break;
	            case DialogInterface.BUTTON_NEGATIVE:

	            default:
	                break;
	            }
	        }
	    };

	    AlertDialog.Builder builder = new AlertDialog.Builder(this);
	    builder.setMessage("Delete Answer?").setPositiveButton("Yes", dialogClickListener)
	        .setNegativeButton("No", dialogClickListener).show();
	}

	//OVERRIDES
	//action on BACK BUTTON
	public boolean onKeyDown(int keyCode, KeyEvent event) {
        // With the panel open, Back closes it under the same rule as the close button; only when
        // it is already closed does Back finish the activity. Returning true stops the default
        // handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
        	if(resetCheckTitle != null)
        	{
    		    final String addText = addAnswerText.getText().toString();

    		    if(resetCheckTitle == "Add" && addText.length() == 0)
    		    {
    	    		resetForm();
    		    }else{
        			resetFormCheck();
    		    }
            }else{
                finish();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
	
	//toasts
	public void setToast(String string) 
	{  
	    // The application context is used, so the toast does not hold a reference to this
	    // activity.
	    context = getApplicationContext();
	    int duration = Toast.LENGTH_SHORT;
	    Toast toast = Toast.makeText(context, string, duration);  
	    toast.show();
	}

    //menu stuff
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
    	getMenuInflater().inflate(R.menu.answerlist_menu, menu);
    	return true;
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
    	boolean rtn; 
    	switch (item.getItemId()) {
	    	case R.id.preferences:
	            // Opens the Preferences screen on top of this one.
	            Intent settingsActivity = new Intent(getBaseContext(), Preferences.class);
	            startActivity(settingsActivity);
		        rtn = true;
	    		break;
	    	default:
	    	    rtn = super.onOptionsItemSelected(item);
	    		break;
    	}
    	return rtn;
    }

    //wake lock resume override
	@Override
	protected void onPause() {
		super.onPause();
		// Paired with the acquire in onResume, so the lock is held only between resume and pause.
		wl.release();
	}

	@Override
	protected void onResume() {
		super.onResume();
		wl.acquire();
	}

	// Closes the database connection that dbConnect opened.
	@Override
	public void onDestroy() {
		// Closed before super.onDestroy so the connection does not outlive the activity.
		mDbHelper.close();
		super.onDestroy();
	}

	//onSaveInstances
	@Override
	public void onSaveInstanceState(Bundle myBundle) {
		// Saves only the text of the open mode. The "state" key is written even when the mode is
		// null, and that value matches no branch on restore.
		if (resetCheckTitle == "Add")
		{
			myBundle.putString("addText", addAnswerText.getText().toString());
		}else if (resetCheckTitle == "Edit")
		{
			myBundle.putString("editText", editAnswerText.getText().toString());
			myBundle.putString("editTextId", editAnswerId.getText().toString());
		}
		myBundle.putString("state", resetCheckTitle);
	    super.onSaveInstanceState(myBundle);
	}
	
	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState) {
	    super.onRestoreInstanceState(savedInstanceState);
	    // Runs after onCreate, so the views already exist. setupAdd runs after setText so the
	    // cursor lands at the end of the restored text.
	    if (savedInstanceState != null) {
	        if (savedInstanceState.containsKey("state")) {
	        	String state = savedInstanceState.getString("state");
	        	if("Add".equals(state)){
	        		String addText = savedInstanceState.getString("addText");
	        		addAnswerText.setText(addText);
	        		setupAdd();
	        	}else if("Edit".equals(state)){
	        		String editText = savedInstanceState.getString("editText");
	        		String editTextId = savedInstanceState.getString("editTextId");
	        		setupEdit(editText, editTextId);
	        	}
	        }
	    }
	}
}
