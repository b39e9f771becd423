/*
 * Shows a crystal-ball screen that answers a shake of the phone or a tap on the ball with a random
 * answer read from the answer database. A shake (through the ShakeDetector callback) or a tap
 * calls showAnswer, which blocks further requests and plays the smoke animation. When the smoke
 * ends, getAnswer reads a random row through DatabaseManager, sets the text and runs the
 * smoke-hide animation, and the end of that animation allows requests again. Preferences read in
 * onResume choose the answer set, vibration, tap handling and candle flames. Meanwhile the ball
 * hovers in an endless two-animation loop, and a wake lock keeps the screen on while the activity
 * is in front.
 */
package com.peldalio.crystalball;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.PowerManager;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;

public class CrystalBall extends Activity implements View.OnClickListener {
	private SensorManager mSensorManager;
	private ShakeDetector mSensorListener;
	private Cursor c;
	private DatabaseManager mDbHelper;
    private String answer;
    private TextView answerView;
    /**
     * Row id of the last shown answer, or 0 when the chosen answer set had no rows.
     */
    private long answerId;
	private RelativeLayout smoke;
	private RelativeLayout ball;
	private RelativeLayout myView;
	/**
	 * Answer-set preference read in onResume ("all", "default" or "custom") and passed unchanged
	 * to fetchRandomAnswer.
	 */
	private String custom;
	private Context context;
	private Boolean vibrate;
	private Boolean taptoshake;
	private PowerManager.WakeLock wl;
	/**
	 * Gate checked by showAnswer: cleared when a reveal starts and set again only when the
	 * smoke-hide animation ends, so shakes and taps during a reveal are ignored.
	 */
	private boolean allowShake;
	private boolean shakeAnimOn;
	private AdView adView;
	private AnimationDrawable flameAnim;
	private AnimationDrawable flameAnim2;
	private ImageView iv_flame;
	private ImageView iv_flame2;
	/**
	 * Boxed Boolean so onCreate can see it has not been read yet; onResume overwrites it with the
	 * FlamesOn preference.
	 */
	private Boolean flameson;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);
        
        //----------- Ads -------------//
        
        adView = new AdView(this, AdSize.BANNER, "YOUR_AD_UNIT_ID"); // Put in your ad unit id here
        
        // Lookup the layout that holds the ad
        RelativeLayout adLayout = (RelativeLayout) findViewById(R.id.adView);

        // Add the adView to it
        adLayout.addView(adView);

        // Initiate a generic request to load it with an ad
        adView.loadAd(new AdRequest());
        
        //----------- End Ads -------------//
        
        //Check when the screen is touched
        myView = (RelativeLayout)findViewById(R.id.ball);
        myView.setOnClickListener(this);
        
        allowShake = true;
		answerView = (TextView)findViewById(R.id.answer);
		// The database must be open before populateDB, which counts and inserts rows through
		// mDbHelper.
		dbConnect();
		populateDB();
		
		//Make sure the screen doesn't lock
		PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
		// Acquired in onResume and released in onPause, so the screen is held on only while this
		// activity is in front.
		wl = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK, "DoNotDimScreen");
		
		//Enable shake sensor
        mSensorListener = new ShakeDetector();
        mSensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
       	// Accelerometer events feed the shake listener; onStop unregisters it and onResume
       	// registers it again.
       	mSensorManager.registerListener(mSensorListener,
        	mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
        	SensorManager.SENSOR_DELAY_UI);
    	
    	mSensorListener.setOnShakeListener(new ShakeDetector.OnShakeListener() {

          	public void onShake() {
          		showAnswer();
          	}
    	});

    	ball = (RelativeLayout)findViewById(R.id.ball);
    	smoke = (RelativeLayout)findViewById(R.id.smoke);
    	Typeface font = Typeface.createFromAsset(getAssets(), "fonts/crystalball.ttf");
		answerView.setTypeface(font);
		
		// No preference has been read at this point, so the flames default to on until onResume
		// applies FlamesOn.
		if(flameson == null)
			flameson = true;
		
		setupFlames();
		startHover();
	}
 
    /**
     * Shows or hides both flame views according to flameson and, when they are shown, binds each
     * view to its frame-by-frame drawable so onWindowFocusChanged can start it; runs in onCreate
     * and again in onResume after preferences are reloaded.
     */
    private void setupFlames() {
		// Start candle flames, setting the animation drawables through code at runtime
		iv_flame = (ImageView) findViewById(R.id.flame);
		iv_flame2 = (ImageView) findViewById(R.id.flame2);
		
		if(flameson) {
			iv_flame.setVisibility(View.VISIBLE);
			iv_flame2.setVisibility(View.VISIBLE);
			iv_flame.setBackgroundResource(R.anim.flame);
			flameAnim = (AnimationDrawable) iv_flame.getBackground();
			iv_flame2.setBackgroundResource(R.anim.flame2);
			flameAnim2 = (AnimationDrawable) iv_flame2.getBackground();

		} else {
			iv_flame.setVisibility(View.GONE);
			iv_flame2.setVisibility(View.GONE);
		}
    }
    
    /**
     * startHover and startHover_part2 start each other from onAnimationEnd, so the ball plays
     * hover, then hover_part2, then hover again for as long as the activity lives; clearAnimation
     * drops the previous animation first.
     */
    private void startHover() {
    	Animation hover = AnimationUtils.loadAnimation(this, R.anim.hover);
		hover.reset();
		ball.clearAnimation();
		hover.setAnimationListener(new Animation.AnimationListener() {
			public void onAnimationEnd(Animation hover) {
				startHover_part2();
			}
			public void onAnimationRepeat(Animation hover) { }
			public void onAnimationStart(Animation hover) { }
		});
		ball.startAnimation(hover);
    }
    
    private void startHover_part2() {
    	Animation hover = AnimationUtils.loadAnimation(this, R.anim.hover_part2);
		hover.reset();
		ball.clearAnimation();
		hover.setAnimationListener(new Animation.AnimationListener() {
			public void onAnimationEnd(Animation hover) {
				startHover();
			}
			public void onAnimationRepeat(Animation hover) { }
			public void onAnimationStart(Animation hover) { }
		});
		ball.startAnimation(hover);
    }
    
    public void dbConnect() {
    	mDbHelper = new DatabaseManager(this);
    	mDbHelper.open();
    }
    
    /**
     * Shared entry for shake and tap; with allowShake false the call does nothing, so one reveal
     * runs at a time.
     */
    public void showAnswer() {
		try {
			if(allowShake){
				allowShake = false;
				if(vibrate){
					Vibrator v = (Vibrator) this.getSystemService(Context.VIBRATOR_SERVICE);
					// Timings in milliseconds: wait 0, vibrate 40, pause 110, vibrate 80; repeat
					// index -1 plays the pattern once.
					long[] pattern = { 0, 40, 110, 80 };
		       		v.vibrate(pattern, -1);
				}
		       	// The rest of the reveal is chained from the smoke animation's listeners rather
		       	// than run here.
		       	if(!shakeAnimOn) showSmoke();
			}
		} catch(Exception e) {
			Log.d("MYTAG", e.getMessage() );
		}
			
		return;
	}
 
    /**
     * The view becomes VISIBLE only when the fade-in ends, so hideText's GONE holds until then.
     */
    public void showText() {
    	Animation fadein = AnimationUtils.loadAnimation(this, R.anim.fadein);
		fadein.reset();
		answerView.clearAnimation();
		fadein.setAnimationListener(new Animation.AnimationListener() {
			public void onAnimationEnd(Animation showtext) {
				answerView.setVisibility(View.VISIBLE);
			}
			public void onAnimationRepeat(Animation showtext) { }
			public void onAnimationStart(Animation showtext) { }
		});
		answerView.startAnimation(fadein);
    }
    
    public void hideText() {
    	Animation fadeout = AnimationUtils.loadAnimation(this, R.anim.fadeout);
		fadeout.reset();
		answerView.clearAnimation();
		fadeout.setAnimationListener(new Animation.AnimationListener() {
			public void onAnimationEnd(Animation hidetext) {
				answerView.setVisibility(View.GONE);
			}
			public void onAnimationRepeat(Animation hidetext) { }
			public void onAnimationStart(Animation hidetext) { }
		});
		answerView.startAnimation(fadeout);
		
    }
    
    /**
     * Starting the smoke fades the old answer out, and a new answer is fetched only when the smoke
     * animation ends, so the text changes while it is hidden.
     */
    public void showSmoke() {
    	smoke.setVisibility(View.VISIBLE);
		Animation smokeani = AnimationUtils.loadAnimation(this, R.anim.smoke);
		smokeani.reset();
		smoke.clearAnimation();
		smokeani.setAnimationListener(new Animation.AnimationListener() {
			public void onAnimationEnd(Animation smokeani) {
				getAnswer();
			}
			public void onAnimationRepeat(Animation smokeani) { }
			public void onAnimationStart(Animation smokeani) {
				hideText();
			}
		});
		smoke.startAnimation(smokeani);
    }
    
    /**
     * Fades the new answer in as the smoke-hide animation starts and sets allowShake when it ends,
     * which closes the cycle begun in showAnswer.
     */
    public void hideSmoke() {
    	Animation smokeani = AnimationUtils.loadAnimation(this, R.anim.smoke_hide);
    	smokeani.reset();
    	smoke.clearAnimation();
    	smokeani.setAnimationListener(new Animation.AnimationListener() {
			public void onAnimationEnd(Animation smokeani) {
				allowShake = true; //re-enable shake
			}
			public void onAnimationRepeat(Animation smokeani) { }
			public void onAnimationStart(Animation smokeani) {
				showText();
			}
		});
		smoke.startAnimation(smokeani);
		smoke.setVisibility(View.GONE);
    }
    
    public void getAnswer() {
    	try {
    		Log.d("MYTAG", "[getAnswer] preferences String="+custom);
    		// Kept in c so onDestroy can close the last cursor; startManagingCursor also ties it
    		// to the activity lifecycle.
    		c = mDbHelper.fetchRandomAnswer(custom);
    		startManagingCursor(c);
    		
    		// An empty result, for example "custom" chosen with no custom answers, shows the
    		// add_answers prompt and records id 0.
    		if (!c.moveToFirst()) {
    			answerId = 0;
    			answer = getString(R.string.add_answers);
    		} else {
    			// Columns 0 and 1 are _id and answer, in the order fetchRandomAnswer selects them.
    			answerId = c.getLong(0);
    			answer = c.getString(1);
    		}
    		Log.d("MYTAG", "ID: " + answerId );
    		answerView.setText(answer);
    		hideSmoke();
        } catch(Exception e) {
			Log.d("MYTAG", e.getMessage() );
        }
        return;
	}
    
	/**
	 * Inserts the 20 stock answers with editable 0 only when the table has no rows, so seeding
	 * happens on first launch and after the table has been emptied, and never duplicates existing
	 * rows.
	 */
	public void populateDB() {
		final String[] answerArray = {
				"It is certain",
				"It is decidedly so",
				"Without a doubt",
				"Yes \u2013 definitely",
				"You may rely on it",
				"As I see it, yes",
				"Most likely",
				"Outlook good",
				"Signs point to yes",
				"Yes",
				"Reply hazy, try again",
				"Ask again later",
				"Better not tell you now",
				"Cannot predict now",
				"Concentrate and ask again",
				"Don't count on it",
				"My reply is no",
				"My sources say no",
				"Outlook not so good",
				"Very doubtful"
		};
		int rows = mDbHelper.getNumRows();
		
		if(rows == 0) {
			for (int i = 0; i < answerArray.length; i++) {
				mDbHelper.addAnswer(answerArray[i], 0 ); // default answers so no edit
			}
		}
	}
	
    @Override
    public void onDestroy() {
      if (c != null) { 
        c.close();
      }
      // Closes the helper opened in dbConnect; the cursor is closed first because it reads from
      // that database.
      mDbHelper.close(); 
      super.onDestroy();
    }

    public void setToast(String string) {
	    context = getApplicationContext();
	    int duration = Toast.LENGTH_SHORT;
	    Toast toast = Toast.makeText(context, string, duration);
	    toast.show();
	}	
	
	/**
	 * A tap on the ball counts as a shake only while the TapShake preference is on.
	 */
	public void onClick(View v) {
		if(taptoshake) {
			showAnswer();
		}
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.main_menu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean retval = true;
	    // The three known items each start another activity; any other item goes to the
	    // superclass.
	    switch (item.getItemId()) {
		    
	    case R.id.view_answers:
			Intent intent = new Intent(this, AnswerList.class); //AnswerList
	        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	        startActivity(intent);
	        retval = true;
	        break;
	    case R.id.preferences:
		    Intent settingsActivity = new Intent(getBaseContext(),Preferences.class);
		    startActivity(settingsActivity);
		    retval = true;
		    break;
	    case R.id.about:
		    Intent aboutActivity = new Intent(getBaseContext(),About.class);
		    startActivity(aboutActivity);
		    retval = true;
		    break;		    	    
	    default:
	       retval = super.onOptionsItemSelected(item);
	    }
	    return retval;
	}
	
	@Override
	public void onSaveInstanceState(Bundle myBundle) {
	    // Saves the shown answer text so it survives recreation such as a rotation;
	    // onRestoreInstanceState writes it back into the view.
	    TextView myTextView = (TextView)findViewById(R.id.answer);
	    String myData = myTextView.getText().toString();
	    
	    myBundle.putString("restoreAnswer", myData);
	    super.onSaveInstanceState(myBundle);
	}
	
	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState) {
	  super.onRestoreInstanceState(savedInstanceState);
	  if (savedInstanceState != null) {
		  
	    if (savedInstanceState.containsKey("restoreAnswer")) {
	      answer = savedInstanceState.getString("restoreAnswer");
	      answerView = (TextView) findViewById(R.id.answer);
	      answerView.setText(answer);
	    }
	    				  
	  }
	}
	@Override
    protected void onPause() { 
          super.onPause(); 
          // Pairs with wl.acquire in onResume, so each acquire is matched by one release.
          wl.release(); 
    }
	
	@Override
	public void onWindowFocusChanged(final boolean hasFocus) {
		// Frame animations start here rather than in onCreate because an AnimationDrawable runs
		// only once its view is in a focused window; flameAnim and flameAnim2 are assigned by
		// setupFlames only when flameson is true.
		if(hasFocus && flameson) {
			flameAnim.start();
			flameAnim2.start();
		}
	}
	
	@Override 
	protected void onResume() {
		super.onResume();
		mSensorManager.registerListener(mSensorListener,
				mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
				SensorManager.SENSOR_DELAY_UI); 
		// Preferences are read again each time the activity comes to the front, so changes made in
		// Preferences apply on return; the defaults are all answers, vibration on, tap-to-shake on
		// and flames on.
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);

		custom = prefs.getString("Custom", "all");
		vibrate = prefs.getBoolean("Vibrate", true);
		taptoshake = prefs.getBoolean("TapShake", true);
		flameson = prefs.getBoolean("FlamesOn", true);
		setupFlames();
		wl.acquire(); 
	}
    
    @Override
	protected void onStop() {
		mSensorManager.unregisterListener(mSensorListener);
		super.onStop();
	}
	
    
}// end CrystalBall
