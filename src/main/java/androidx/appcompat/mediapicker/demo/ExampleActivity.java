/*
 * Demo screen with three buttons, each setting up a MediaPicker builder in a different way: an
 * image picker whose chosen paths come back to onActivityResult under request code 1001, an audio
 * picker given MultiResultActivity as its target, and a video picker given both
 * SingleResultActivity and MultiResultActivity. Selected paths travel as a string list under the
 * "output" extra, and this screen only logs them. Permission results with code 9009 are handed to
 * PermissionHelper.
 */
package androidx.appcompat.mediapicker.demo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.mediapicker.activity.MediaPicker;
import androidx.appcompat.mediapicker.activity.PermissionHelper;

import java.util.ArrayList;

import unnamed.R;

public class ExampleActivity extends AppCompatActivity {

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Only a successful result for the image picker's code 1001 is handled here; cancelled results
    // and any other request code are ignored.
    if (resultCode == Activity.RESULT_OK && requestCode == 1001) {
      // A null Intent or a missing "output" extra both give null, and the next check skips that,
      // so an absent or empty selection logs nothing.
      final ArrayList<String> selected =
          (data != null) ? data.getStringArrayListExtra("output") : null;
      if (selected != null && !selected.isEmpty()) {
        for (String item : selected) {
          Log.v("ExampleActivity@devuser", item);
        }
      }
    }
  }

  @Override
  public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    // MediaPicker's storage request: PermissionHelper marks it as asked, so after a permanent
    // denial the next start shows the settings dialog instead of a prompt the system ignores.
    if (requestCode == 9009) {
      PermissionHelper.handlePermissionResult(this, permissions, grantResults);
    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.mp_activity_example);
    // The listener fields are assigned when the object is constructed, so they are already set
    // when onCreate runs, even though they are declared further down.
    findViewById(R.id.button1).setOnClickListener(pickerButtonListener);
    findViewById(R.id.button2).setOnClickListener(chooserButtonListener);
    findViewById(R.id.button3).setOnClickListener(multiResultButtonListener);
  }

  private final View.OnClickListener pickerButtonListener =
      new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          launchPicker();
        }
      };

  private final View.OnClickListener chooserButtonListener =
      new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          launchChooser();
        }
      };

  private final View.OnClickListener multiResultButtonListener =
      new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          launchMultiResult();
        }
      };

  private void launchMultiResult() {
    // Allows up to ten audio items; the target activity class reads the "output" extra in its own
    // onCreate.
    new MediaPicker.AudioPicker()
        .setMaxCount(10)
        .setFinishActivity(false)
        .setShowMultiSelected(true)
        .setSelectedItems(null)
        .start(this, MultiResultActivity.class);
  }

  private void launchPicker() {

    // A max count of 1 with multi-select off asks for a single image in a four-column grid with a
    // camera entry; the 1001 passed here must match the code checked in onActivityResult.
    new MediaPicker.ImagePicker()
        .setColumnCount(4)
        .setMaxCount(1)
        .setShowCamera(true)
        .setFinishActivity(false)
        .setShowMultiSelected(false)
        .setSelectedItems(null)
        .startForResult(this, 1001);
  }

  private void launchChooser() {
    // Allows up to six videos in three columns; both result activities passed here read the
    // "output" extra when they start.
    new MediaPicker.VideoPicker()
        .setColumnCount(3)
        .setMaxCount(6)
        .setFinishActivity(false)
        .startWithClasses(this, SingleResultActivity.class, MultiResultActivity.class);
  }
}
