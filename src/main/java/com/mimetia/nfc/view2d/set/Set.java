/*
 * Settings screen with three two-way choices: sound on or off, tilt or touch control, and
 * vibration on or off. Each option has a clickable text view and a state marker. Its setter swaps
 * the highlighted background and the visible marker, writes the flag into GameState and saves
 * player data at once. onCreate applies the stored flags through the same setters, so opening the
 * screen also saves, and with sound enabled it starts the background music. Leaving through back
 * sets PlayerDataManager.keepMusic so that onPause leaves the music playing. onWindowFocusChanged
 * resumes the music and clears that flag when the window regains focus.
 */
package com.mimetia.nfc.view2d.set;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.Vibrator;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;

import com.agrmrm.carrace716.uc.R;
import com.mimetia.nfc.main.BaseActivity;
import com.mimetia.nfc.view2d.init2d.GameState;
import com.mimetia.nfc.view2d.init2d.PlayerDataManager;
import com.mimetia.nfc.view2d.store.Store;
import com.belletra.f3d.audio.MusicPlayer;
import com.belletra.f3d.audio.SoundPlayer;
import com.belletra.f3d.debug.Logger;

/**
 * 
 * 设置画面
 * 
 * 背景音乐控制 - voiceEnable@GameState
 * 操作模式 - operationMode@GameState 0 或 1
 * 震动 - vibrateEnable@GameState
 * 
 */
public class Set extends BaseActivity
{   
	private View voiceOnText;
	private View voiceOffText;
	private View voiceOnState;
	private View voiceOffState;
	
	private View tiltText;
	private View tiltState;
	private View touchText;
	private View touchState;
	
	private View vibOnText;
	private View vibOffText;
	private View vibOnState;
	private View vibOffState;
	
	private void initSoundSettings()
	{
		voiceOnText = findViewById(R.id.set_voice_on_text);
		voiceOffText = findViewById(R.id.set_voice_off_text);
		voiceOnState = findViewById(R.id.set_voice_on_state);
		voiceOffState = findViewById(R.id.set_voice_off_state);
		
		
		
		// The initial state is shown through the setters, so just opening the screen already
		// enables or disables both players and saves player data.
		if (GameState.voiceEnable)
		{
			setSoundOn();
		}
		else
		{
			setSoundOff();
		}
		      
	      voiceOnText.setOnClickListener(new View.OnClickListener() {
	    	  public void onClick(View arg0) {
	    		  setSoundOn();
	    	  }
			});
	      
	      voiceOffText.setOnClickListener(new View.OnClickListener() {
	    	  public void onClick(View arg0) {
	    		  setSoundOff();
	    	  }
			});
	}
	
	private void back()
	{
		// Set before finish() so that the onPause which follows skips pausing the music.
		PlayerDataManager.keepMusic = true;
		finish();
	}
	
	
	// 效果音，音乐统一起来
	private void setSoundOn()
	{
		voiceOnText.setBackgroundResource(R.drawable.set_on_ed);
  		voiceOnState.setVisibility(View.VISIBLE);
  		
  		voiceOffText.setBackgroundResource(R.drawable.set_off);
  		voiceOffState.setVisibility(View.INVISIBLE);
  		
  		// Enables both players before play(), then starts R.raw.game_2d.
  		SoundPlayer.getInstance().enable();
  		MusicPlayer.getInstance().enable();
  		MusicPlayer.getInstance().play(R.raw.game_2d, true);
  		
  		GameState.voiceEnable = true;
  		
  		PlayerDataManager.savePlayerData(getApplicationContext());
	}
	
	private void setSoundOff()
	{
  		voiceOnText.setBackgroundResource(R.drawable.set_on);
  		voiceOnState.setVisibility(View.INVISIBLE);
  		
  		voiceOffText.setBackgroundResource(R.drawable.set_off_ed);
  		voiceOffState.setVisibility(View.VISIBLE);
  		
  		SoundPlayer.getInstance().disable();
  		// Music is stopped before its player is disabled.
  		MusicPlayer.getInstance().stop();
  		MusicPlayer.getInstance().disable();
  		
  		GameState.voiceEnable = false;
  		
  		PlayerDataManager.savePlayerData(getApplicationContext());
	}
	
	private void initControlModeSettings()
	{
		tiltText = findViewById(R.id.set_poter_text);
      	tiltState = findViewById(R.id.set_poter_state);
      	touchText = findViewById(R.id.set_touch_text);
      	touchState = findViewById(R.id.set_touch_state);
      	
      	// 0 selects the tilt mode. Any other value shows touch until a click writes 0 or 1.
      	if (GameState.operationMode == 0)
      	{
      		setTiltOn();
      	}
      	else
      	{
      		setTouchOn();
      	}
      	
		tiltText.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				setTiltOn();
			}
		});
		

      	touchText.setOnClickListener(new View.OnClickListener() {
      		public void onClick(View arg0) {
      			setTouchOn();
      		}
      	});
	}
	
	private void setTiltOn()
	{
		tiltText.setBackgroundResource(R.drawable.set_power_ed);
      	tiltState.setVisibility(View.VISIBLE);
      	touchText.setBackgroundResource(R.drawable.set_touch);
      	touchState.setVisibility(View.INVISIBLE);
      	
      	// 0 stands for tilt; setTouchOn writes 1.
      	GameState.operationMode = 0;
      	PlayerDataManager.savePlayerData(getApplicationContext());
	}
	
	private void setTouchOn()
	{
		tiltText.setBackgroundResource(R.drawable.set_power);
        tiltState.setVisibility(View.INVISIBLE);
        touchText.setBackgroundResource(R.drawable.set_touch_ed);
        touchState.setVisibility(View.VISIBLE);
        
        GameState.operationMode = 1;
        PlayerDataManager.savePlayerData(getApplicationContext());
	}
	
	private void initVibrationSettings()
	{
		vibOnText = findViewById(R.id.set_vib_on_text);
      	vibOffText = findViewById(R.id.set_vib_off_text);
      	vibOnState = findViewById(R.id.set_vib_on_state);
      	vibOffState = findViewById(R.id.set_vib_off_state);
      			
		// Uses restoreVibrationOn rather than setVibrationOn, so opening the screen with vibration
		// enabled does not vibrate; only a click on the "on" text does.
		if (GameState.vibrateEnable)
		{
			restoreVibrationOn();
		}
		else
		{
			setVibrationOff();
		}

      	vibOnText.setOnClickListener(new View.OnClickListener() {
      		public void onClick(View arg0) {
      			setVibrationOn();
      		}
      	});

      	vibOffText.setOnClickListener(new View.OnClickListener() {
      		public void onClick(View arg0) {
      			setVibrationOff();
      		}
      	});
	}
	
	private void setVibrationOn()
	{
		vibOnText.setBackgroundResource(R.drawable.set_on_ed);
        vibOnState.setVisibility(View.VISIBLE);
        vibOffText.setBackgroundResource(R.drawable.set_off);
        vibOffState.setVisibility(View.INVISIBLE);
            
        // Posts a 500 ms vibration to the decor view's queue as feedback, so it runs after the
        // current click handling returns.
        getWindow().getDecorView().post(new Runnable(){
        	public void run() {
        		Vibrator vibrator = (Vibrator)getSystemService(Service.VIBRATOR_SERVICE);
        		vibrator.vibrate(500);
        	}
        });
                    
        GameState.vibrateEnable = true;
        PlayerDataManager.savePlayerData(getApplicationContext());
	}
	
	private void restoreVibrationOn()
	{
	    vibOnText.setBackgroundResource(R.drawable.set_on_ed);
	    vibOnState.setVisibility(View.VISIBLE);
	    vibOffText.setBackgroundResource(R.drawable.set_off);
	    vibOffState.setVisibility(View.INVISIBLE);
	            
	    GameState.vibrateEnable = true;
	    PlayerDataManager.savePlayerData(getApplicationContext());
	}
	
	private void setVibrationOff()
	{
		vibOnText.setBackgroundResource(R.drawable.set_on);
  		vibOnState.setVisibility(View.INVISIBLE);
  		vibOffText.setBackgroundResource(R.drawable.set_off_ed);
  		vibOffState.setVisibility(View.VISIBLE);

  		GameState.vibrateEnable = false;
  		PlayerDataManager.savePlayerData(getApplicationContext());
	}
	
	/**
	 * Public entry that takes a View and delegates to the private back(), giving the same
	 * music-keeping exit.
	 */
	public void back(View v)
	{
		back();
	}
	
	public void next(View v)
	{
		
	}
	
	@Override
	public void onBackPressed()
	{
		// The system back key takes the same path, so the music keeps playing here too.
		back();
	}
	
	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
	
		// 保持屏幕一直亮
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		// Must come before the init calls, since they look up views with findViewById.
		setContentView(R.layout.set_activity);
		
		initSoundSettings();
		initControlModeSettings();
		initVibrationSettings();
	}
	
	@Override
	protected void onPause()
    {
		Logger.info("main activity on pause");
		Log.i("msg", "onPause()");
		
		// keepMusic is true only when leaving through back(), and then the music keeps running.
		if (!PlayerDataManager.keepMusic)
		{
			MusicPlayer.getInstance().pause();
		}
		
        super.onPause();
    }

	@Override
    protected void onResume()
    {
		Logger.info("main activity on resume");
		Log.i("msg", "onResume()");
		
		super.onResume();
    }
	
	@Override
    public void onWindowFocusChanged(boolean hasFocus)
    {
		// On regaining focus, it resumes the music if it is not playing and clears keepMusic, so
		// later pauses stop the music again.
		if (hasFocus)
		{
			if (!MusicPlayer.getInstance().isPlaying())
			{
				 MusicPlayer.getInstance().resume();
			}
           
            PlayerDataManager.keepMusic = false;
		}
		super.onWindowFocusChanged(hasFocus);
    }
	
	public void store(View v)
	{
		// Unlike back(), this does not set keepMusic, so this screen's onPause pauses the music as
		// the store opens.
		startActivity(new Intent(getApplicationContext(), Store.class));
	}
}
