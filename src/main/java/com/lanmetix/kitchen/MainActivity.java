/*
 * Hosts the React Native screen BasePage and relays two native inputs to it: clicks on Alibaba
 * Cloud push popup notifications and NFC NDEF tags delivered as new intents. Push extras are saved
 * as JSON under CLOUD_PUSH_STORAGE and then signalled by a CLOUD_PUSH_EVENT with no payload, so
 * the JS side reads storage after the event. A static reference to the live instance is set in
 * onCreate and cleared in onDestroy.
 */
package com.lanmetix.kitchen;

import android.content.Intent;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.Log;

import com.alibaba.sdk.android.push.popup.PopupNotifyClick;
import com.alibaba.sdk.android.push.popup.PopupNotifyClickListener;
import com.facebook.react.AsyncReactActivity;
import com.pelvavik.RnBundle;
import com.utils.GNBSafeStorage;
import com.utils.event.GNEvent;
import com.utils.event.ReactEventManager;

import java.util.Map;

import org.devio.rn.splashscreen.SplashScreen;
import org.json.JSONObject;

public class MainActivity extends AsyncReactActivity {


  /**
   * Static handle returned by getCurrentActivity; null before the first onCreate and after the
   * referenced instance is destroyed.
   */
  static private MainActivity currentActivity= null;
  public final String CLOUD_PUSH_STORAGE = "CLOUD_PUSH_STORAGE";
  public final String CLOUD_PUSH_EVENT = "CLOUD_PUSH_EVENT";


  @Override
  protected void onCreate(Bundle savedInstanceState) {
    // The splash is shown and the static handle set before super.onCreate, so both exist while the
    // React host starts; the push click handler is registered only afterwards.
    SplashScreen.show(this,R.style.SplashScreen);
    currentActivity = this;
    super.onCreate(savedInstanceState);
    createNotifyClick();
  }

  public void createNotifyClick(){
    if(currentActivity != null){
      PopupNotifyClick notifyClick = new PopupNotifyClick(new PopupNotifyClickListener() {
        @Override
        public void onSysNoticeOpened(String title, String summary, Map<String, String> extraMap) {
          Log.e("onSysNoticeOpened",
                  "onSysNoticeOpened, title: " + title + ", summary: " + summary + ", extraMap:" + extraMap);

          JSONObject jsonObject = new JSONObject(extraMap);
          Log.e("onSysNoticeOpened",jsonObject.toString());
          // Storage is written before the event is sent so a listener reacting to CLOUD_PUSH_EVENT
          // finds the extras already saved.
          GNBSafeStorage.save(CLOUD_PUSH_STORAGE,jsonObject.toString(),getApplicationContext());
          ReactEventManager manager = ReactEventManager.getInstance();
          GNEvent event = new GNEvent(CLOUD_PUSH_EVENT);
          if(manager != null) {
            manager.sendEvent(event);
          }


        }
      });

      // Passes the launch intent to the popup helper so a notification that opened the activity
      // reaches the listener above.
      notifyClick.onCreate(this,this.getIntent());

    }
  }

  static public MainActivity getCurrentActivity(){
    return  currentActivity;
  }

  private ReactEventManager mManager;

  @Override
  protected RnBundle getBundle() {
    mManager =  ReactEventManager.getInstance();
    RnBundle bundle = new RnBundle();
    // Loads the bundle from a file under the same name that getMainComponentName returns.
    bundle.scriptType = ScriptType.FILE;
    bundle.bundleName = "BasePage";
    return bundle;
  }
  @Override
  protected String getMainComponentName() {
    return "BasePage";
  }

  @Override
  public void onNewIntent(Intent intent) {
    super.onNewIntent(intent);
    if (intent != null) {
      processIntent(intent);
    }

  }

  private void processIntent(Intent intent) {
    if (NfcAdapter.ACTION_NDEF_DISCOVERED.equals(intent.getAction())) {
      Parcelable[] rawMessages = intent.getParcelableArrayExtra(NfcAdapter.EXTRA_NDEF_MESSAGES);

      if (rawMessages != null) {
        NdefMessage[] messages = new NdefMessage[rawMessages.length];
        for (int i = 0; i < rawMessages.length; i++) {
          messages[i] = (NdefMessage) rawMessages[i];
        }
        processNdefMessages(messages);
      }
    }
  }
  private void processNdefMessages(NdefMessage[] messages) {

    final String nfcFilter = getString(R.string.nfc_filter);
    for (NdefMessage message : messages) {
      if (message != null) {
        NdefRecord [] records = message.getRecords();
        for (NdefRecord record : records) {
          // A record matches when its URI contains the nfc_filter string anywhere; every match
          // writes the same key, so with several matches the last one stored remains.
          if(record.toUri()!=null && record.toUri().toString().indexOf(nfcFilter) !=-1){
            Log.e("tag uri ",record.toUri().toString());
            GNBSafeStorage.save("NFC_TAG_INFO_RAW",record.toUri().toString(),this);
          }
        }
      }
    }
  }

  @Override
  protected void onResume() {
    super.onResume();
  }

  @Override
  protected void onPause() {
    super.onPause();

  }

  @Override
  protected  void onStop(){
    super.onStop();
    Log.d("MainActivity","onStop");

  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    // Clearing only when the handle still points here stops an older instance's destroy from
    // wiping a newer instance's reference.
    if (currentActivity == this) {
      currentActivity = null;
    }
    Log.d("GNTestLog", "OnDestory");

  }

}
