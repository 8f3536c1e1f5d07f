/*
 * Screen for audio-effect settings: a switch that turns the effects on or off, switches for echo
 * cancellation, automatic gain control and noise suppression, and a row of preset icons. This
 * class never enables the Equalizer or applies a preset to it. Each change is saved to
 * SharePrefHelp and announced with an UPDATE_EQ play event. The Equalizer created here is used
 * only to read preset names in setPreset. onCreate restores the switch states and the highlighted
 * preset icon from preferences, and onDestroy releases the Equalizer and any player this screen
 * made itself.
 */
package com.quasanix.smart.musicplayer.activities;

import android.content.Context;
import android.media.MediaPlayer;
import android.media.audiofx.AcousticEchoCanceler;
import android.media.audiofx.AutomaticGainControl;
import android.media.audiofx.Equalizer;
import android.media.audiofx.NoiseSuppressor;
import android.os.Bundle;
import android.support.graphics.drawable.VectorDrawableCompat;
import android.util.Log;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.Toast;

import com.quasanix.smart.musicplayer.R;
import com.quasanix.smart.musicplayer.db.SharePrefHelp;
import com.quasanix.smart.musicplayer.event.Actions;
import com.quasanix.smart.musicplayer.event.EventHelper;
import com.quasanix.smart.musicplayer.music.MusicPlayer;
import com.quasanix.smart.musicplayer.utils.StringUtils;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * The ten preset ImageView fields work as a radio group kept by hand: a successful tap tints the
 * tapped icon with colorAccent and every other icon with eq_icon_disable_color.
 */
@ContentView(R.layout.view_eq)
public class EqActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener,View.OnClickListener {
  @ViewInject(R.id.enable)
  private Switch enable;
  @ViewInject(R.id.echo_canceler)
  private Switch echoCanceler;
  @ViewInject(R.id.auto_gain)
  private Switch autoGainControl;
  @ViewInject(R.id.noise_suppressor)
  private Switch noiseSuppressor;
  private Context context;
  /**
   * Holds either the shared MusicPlayer.mediaPlayer or a private player built from R.raw.test;
   * onDestroy compares it against the shared one to decide whether to release it.
   */
  private MediaPlayer mediaPlayer;
  /**
   * Equalizer with priority 0 on mediaPlayer's audio session; only its preset count and preset
   * names are read.
   */
  private Equalizer equalizer;
  private String TAG = this.getClass().getName();
  /**
   * Names matched case-insensitively by isPresetExist; setPreset, onClick and setInitPresetIcon
   * use their own string literals instead.
   */
  private String[] presets = {"None","classical","dance","flat","folk","rock","heavy_metal","hit_hop","jazz","pop"};

  private ImageView none;
  private ImageView classical;
  private ImageView dance;
  private ImageView flat;
  private ImageView folk;
  private ImageView rock;
  private ImageView heavyMetal;
  private ImageView hitHop;
  private ImageView jazz;
  private ImageView pop;


  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    context = this;

    // With no shared player, a player created from R.raw.test supplies an audio session id, so the
    // Equalizer can still be constructed and queried.
    if(MusicPlayer.mediaPlayer != null){
      mediaPlayer = MusicPlayer.mediaPlayer;
      equalizer = new Equalizer(0,mediaPlayer.getAudioSessionId());
    }else{
      mediaPlayer = MediaPlayer.create(context, R.raw.test);
      equalizer = new Equalizer(0,mediaPlayer.getAudioSessionId());
    }

    // Each switch is set from preferences before its listener is attached, so restoring state does
    // not write preferences back, show a toast or send UPDATE_EQ.
    enable.setChecked(SharePrefHelp.getEqEnable(context));
    enable.setOnCheckedChangeListener(this);
    echoCanceler.setChecked(SharePrefHelp.isEchoCancelEnable(context));
    echoCanceler.setOnCheckedChangeListener(this);
    autoGainControl.setChecked(SharePrefHelp.isAutoGainControl(context));
    autoGainControl.setOnCheckedChangeListener(this);
    noiseSuppressor.setChecked(SharePrefHelp.isNoiseSupressorEnable(context));
    noiseSuppressor.setOnCheckedChangeListener(this);
    // setupPresets must run first, because setInitPresetIcon dereferences the ImageView fields
    // that it assigns.
    setupPresets();
    setInitPresetIcon();
  }

  /**
   * Releases the Equalizer, and the player made from R.raw.test; the shared player is left to MusicPlayer.
   */
  @Override
  protected void onDestroy() {
    super.onDestroy();
    equalizer.release();
    if(mediaPlayer != MusicPlayer.mediaPlayer){
      mediaPlayer.release();
    }
  }

  /**
   * Looks up the ten preset icons by id and routes their clicks to onClick; until this runs, the
   * icon fields are null.
   */
  private void setupPresets(){
    none = (ImageView) findViewById(R.id.none);
    none.setOnClickListener(this);
    classical = (ImageView) findViewById(R.id.classical);
    classical.setOnClickListener(this);
    dance = (ImageView) findViewById(R.id.dance);
    dance.setOnClickListener(this);
    flat = (ImageView) findViewById(R.id.flat);
    flat.setOnClickListener(this);
    folk = (ImageView) findViewById(R.id.folk);
    folk.setOnClickListener(this);
    rock = (ImageView) findViewById(R.id.rock);
    rock.setOnClickListener(this);
    heavyMetal = (ImageView) findViewById(R.id.heavy_metal);
    heavyMetal.setOnClickListener(this);
    hitHop = (ImageView) findViewById(R.id.hit_hop);
    hitHop.setOnClickListener(this);
    jazz = (ImageView) findViewById(R.id.jazz);
    jazz.setOnClickListener(this);
    pop = (ImageView) findViewById(R.id.pop);
    pop.setOnClickListener(this);
  }

  /**
   * Linear, case-insensitive search through presets; a null pName throws NullPointerException from
   * equalsIgnoreCase.
   */
  private boolean isPresetExist(String pName){
    for(String s : presets){
      if(pName.equalsIgnoreCase(s)){
        return true;
      }
    }
    return false;
  }

  /**
   * Builds a fresh vector drawable from the resource on each call and tints it with colorAccent to
   * mark the active preset. If create returns null, that null is returned, and setImageDrawable
   * then clears the icon.
   */
  private VectorDrawableCompat setSVGEnable(int id){
    VectorDrawableCompat vd = VectorDrawableCompat.create(this.getResources(),id,this.getTheme());
    if(vd != null)vd.setTint(this.getResources().getColor(R.color.colorAccent));
    return vd;
  }

  /**
   * Same as setSVGEnable, but tinted with eq_icon_disable_color for inactive presets.
   */
  private VectorDrawableCompat setSVGDisable(int id){
    VectorDrawableCompat vd = VectorDrawableCompat.create(this.getResources(),id,this.getTheme());
    if(vd != null)vd.setTint(this.getResources().getColor(R.color.eq_icon_disable_color));
    return vd;
  }

  /**
   * Dims every preset icon whose view id differs from exceptionId; the caller highlights the
   * excepted icon itself. An id that matches no icon dims all ten.
   */
  private void setAllOtherEqIconDisable(int exceptionId){
    if(none.getId() != exceptionId){
      none.setImageDrawable(setSVGDisable(R.drawable.ic_no));
    }
    if(classical.getId() != exceptionId){
      classical.setImageDrawable(setSVGDisable(R.drawable.ic_classical));
    }
    if(dance.getId() != exceptionId){
      dance.setImageDrawable(setSVGDisable(R.drawable.ic_dance));
    }
    if(flat.getId() != exceptionId){
      flat.setImageDrawable(setSVGDisable(R.drawable.ic_flat));
    }
    if(folk.getId() != exceptionId){
      folk.setImageDrawable(setSVGDisable(R.drawable.ic_folk));
    }
    if(rock.getId() != exceptionId){
      rock.setImageDrawable(setSVGDisable(R.drawable.ic_rock));
    }
    if(heavyMetal.getId() != exceptionId){
      heavyMetal.setImageDrawable(setSVGDisable(R.drawable.ic_heavy_metal));
    }
    if(hitHop.getId() != exceptionId){
      hitHop.setImageDrawable(setSVGDisable(R.drawable.ic_hip_hop));
    }
    if(jazz.getId() != exceptionId){
      jazz.setImageDrawable(setSVGDisable(R.drawable.ic_jazz));
    }
    if(pop.getId() != exceptionId){
      pop.setImageDrawable(setSVGDisable(R.drawable.ic_pop));
    }
  }

  /**
   * Walks the Equalizer's presets by index and compares names case-insensitively, so "heavy metal"
   * matches a device preset spelled "Heavy Metal". On a match it saves the device's own spelling
   * rather than pName, sends UPDATE_EQ and returns true. With no match, nothing is saved and it
   * returns false. The preset list comes from the audio engine, so which names match can differ
   * between devices.
   */
  private boolean setPreset(String pName){
    short num = equalizer.getNumberOfPresets();
    for(short i=0 ;i<num;i++){
      String name = equalizer.getPresetName(i);
      if(pName.equalsIgnoreCase(name)){
        Log.d(TAG,"预设存在");
        SharePrefHelp.setPresetReverb(context,name);
        EventHelper.sendPlayEvent(Actions.UPDATE_EQ);
        return true;
      }
    }
    return false;
  }

  /**
   * highlights the icon of the saved preset
   */
  private void setInitPresetIcon(){
    // Holds the name setPreset last saved, in the device's spelling; a null or empty value leaves
    // every icon as the layout drew it.
    String p = SharePrefHelp.getPresetReverb(context);
    if(!StringUtils.isStringEmpty(p)){
      // Only the matching icon is tinted; the others keep their layout drawable and are not
      // dimmed. "normal" is the name onClick sends for the none icon, and the two-word names match
      // what onClick sends for heavy_metal and hit_hop.
      if(p.equalsIgnoreCase("normal")){
        none.setImageDrawable(setSVGEnable(R.drawable.ic_no));
      }
      if(p.equalsIgnoreCase("classical")){
        classical.setImageDrawable(setSVGEnable(R.drawable.ic_classical));
      }
      if(p.equalsIgnoreCase("dance")){
        dance.setImageDrawable(setSVGEnable(R.drawable.ic_dance));
      }
      if(p.equalsIgnoreCase("flat")){
        flat.setImageDrawable(setSVGEnable(R.drawable.ic_flat));
      }
      if(p.equalsIgnoreCase("folk")){
        folk.setImageDrawable(setSVGEnable(R.drawable.ic_folk));
      }
      if(p.equalsIgnoreCase("rock")){
        rock.setImageDrawable(setSVGEnable(R.drawable.ic_rock));
      }
      if(p.equalsIgnoreCase("heavy metal")){
        heavyMetal.setImageDrawable(setSVGEnable(R.drawable.ic_heavy_metal));
      }
      if(p.equalsIgnoreCase("hip hop")){
        hitHop.setImageDrawable(setSVGEnable(R.drawable.ic_hip_hop));
      }
      if(p.equalsIgnoreCase("jazz")){
        jazz.setImageDrawable(setSVGEnable(R.drawable.ic_jazz));
      }
      if(p.equalsIgnoreCase("pop")){
        pop.setImageDrawable(setSVGEnable(R.drawable.ic_pop));
      }
    }
  }


  @Override
  public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
    // Each case saves the new state under its own preference key and sends UPDATE_EQ; the three
    // optional effects first check device support.
    switch (buttonView.getId()){
      case R.id.enable:{
        // The enable state is saved and UPDATE_EQ is sent for both on and off; only the toast text
        // differs.
        SharePrefHelp.setEqEnable(context,isChecked);
        if(isChecked){
          Toast.makeText(context,"audio effect enable",Toast.LENGTH_SHORT).show();
          EventHelper.sendPlayEvent(Actions.UPDATE_EQ);
        }else{
          Toast.makeText(context,"audio effect disable",Toast.LENGTH_SHORT).show();
          EventHelper.sendPlayEvent(Actions.UPDATE_EQ);
        }
      }
      break;

      case R.id.echo_canceler:{
        // isAvailable is checked on every toggle, so on an unsupported device no preference is
        // written and no event is sent.
        boolean hasEchoCanceler = AcousticEchoCanceler.isAvailable();
        if(hasEchoCanceler){
          SharePrefHelp.setEchoCancelEnable(context, isChecked);
          if(isChecked){
            Toast.makeText(context,"echo canceler enable",Toast.LENGTH_SHORT).show();
          }else{
            Toast.makeText(context, "echo canceler disable", Toast.LENGTH_SHORT).show();
          }
          EventHelper.sendPlayEvent(Actions.UPDATE_EQ);
        }else{
          // setChecked(false) calls this method again through the listener. The nested call takes
          // the same unsupported branch, where setChecked(false) on a switch that is already off
          // does not fire again, so the re-entry stops after one level.
          echoCanceler.setChecked(false);
          Toast.makeText(context,"this phone do not support echo cancel",Toast.LENGTH_LONG).show();
        }
      }
      break;

      case R.id.auto_gain:{
        boolean hasAutoGain = AutomaticGainControl.isAvailable();
        if(hasAutoGain){
          SharePrefHelp.setAutoGainControl(context,isChecked);
          if(isChecked){
            Toast.makeText(context,"automatic gain control enable",Toast.LENGTH_SHORT).show();
          }else{
            Toast.makeText(context,"automatic gain control disable",Toast.LENGTH_SHORT).show();
          }
          EventHelper.sendPlayEvent(Actions.UPDATE_EQ);
        }else{
          // Same revert as in the echo-canceler case, ending after one re-entrant call.
          autoGainControl.setChecked(false);
          Toast.makeText(context,"this phone do not support automatic gain control",Toast.LENGTH_LONG).show();
        }
      }
      break;

      case R.id.noise_suppressor:{
        boolean hasNoiseSuppressor = NoiseSuppressor.isAvailable();
        if(hasNoiseSuppressor){
          SharePrefHelp.setNoiseSuppressorEnable(context,isChecked);
          if(isChecked){
            Toast.makeText(context,"noise suppressor enable",Toast.LENGTH_SHORT).show();
          }else{
            Toast.makeText(context,"noise suppressor disable",Toast.LENGTH_SHORT).show();
          }
          EventHelper.sendPlayEvent(Actions.UPDATE_EQ);
        }else{
          // Same revert again; the nested call sees the switch already off and fires no further
          // change.
          noiseSuppressor.setChecked(false);
          Toast.makeText(context,"this phone do not support noise suppressor",Toast.LENGTH_LONG).show();
        }
      }
      break;
    }
  }

  @Override
  public void onClick(View view) {
    // Each case passes setPreset the name that setInitPresetIcon checks for; for example, hit_hop
    // sends "hip hop" and none sends "normal". On success the tapped icon is highlighted and all
    // others are dimmed. On failure the icons stay as they were and text37 is shown.
    switch (view.getId()){
      case R.id.none:
        if(setPreset("normal")){
          none.setImageDrawable(setSVGEnable(R.drawable.ic_no));
          setAllOtherEqIconDisable(R.id.none);
        }else{
          Toast.makeText(context,getText(R.string.text37),Toast.LENGTH_LONG).show();
        }
      break;
      case R.id.classical:
        if(setPreset("classical")){
          classical.setImageDrawable(setSVGEnable(R.drawable.ic_classical));
          setAllOtherEqIconDisable(R.id.classical);
        }else{
          Toast.makeText(context,getText(R.string.text37),Toast.LENGTH_LONG).show();
        }
      break;
      case R.id.dance:
        if(setPreset("dance")){
          dance.setImageDrawable(setSVGEnable(R.drawable.ic_dance));
          setAllOtherEqIconDisable(R.id.dance);
        }else{
          Toast.makeText(context,getText(R.string.text37),Toast.LENGTH_LONG).show();
        }
      break;
      case R.id.flat:
        if(setPreset("flat")){
          flat.setImageDrawable(setSVGEnable(R.drawable.ic_flat));
          setAllOtherEqIconDisable(R.id.flat);
        }else{
          Toast.makeText(context,getText(R.string.text37),Toast.LENGTH_LONG).show();
        }
      break;
      case R.id.folk:
        if(setPreset("folk")){
          folk.setImageDrawable(setSVGEnable(R.drawable.ic_folk));
          setAllOtherEqIconDisable(R.id.folk);
        }else{
          Toast.makeText(context,getText(R.string.text37),Toast.LENGTH_LONG).show();
        }
      break;
      case R.id.rock:
        if(setPreset("rock")){
          rock.setImageDrawable(setSVGEnable(R.drawable.ic_rock));
          setAllOtherEqIconDisable(R.id.rock);
        }else{
          Toast.makeText(context,getText(R.string.text37),Toast.LENGTH_LONG).show();
        }
      break;
      case R.id.heavy_metal:
        if(setPreset("heavy metal")){
          heavyMetal.setImageDrawable(setSVGEnable(R.drawable.ic_heavy_metal));
          setAllOtherEqIconDisable(R.id.heavy_metal);
        }else{
          Toast.makeText(context,getText(R.string.text37),Toast.LENGTH_LONG).show();
        }
      break;
      case R.id.hit_hop:
        if(setPreset("hip hop")){
          hitHop.setImageDrawable(setSVGEnable(R.drawable.ic_hip_hop));
          setAllOtherEqIconDisable(R.id.hit_hop);
        }else{
          Toast.makeText(context,getText(R.string.text37),Toast.LENGTH_LONG).show();
        }
      break;
      case R.id.jazz:
        if(setPreset("jazz")){
          jazz.setImageDrawable(setSVGEnable(R.drawable.ic_jazz));
          setAllOtherEqIconDisable(R.id.jazz);
        }else{
          Toast.makeText(context,getText(R.string.text37),Toast.LENGTH_LONG).show();
        }
      break;
      case R.id.pop:
        if(setPreset("pop")){
          pop.setImageDrawable(setSVGEnable(R.drawable.ic_pop));
          setAllOtherEqIconDisable(R.id.pop);
        }else{
          Toast.makeText(context,getText(R.string.text37),Toast.LENGTH_LONG).show();
        }
      break;
    }
  }
}
