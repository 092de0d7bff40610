/*
 * Result screen that only logs the paths delivered under the "output" extra of its launching
 * Intent; its one button calls MediaPicker.finish on this activity.
 */
package androidx.appcompat.mediapicker.demo;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.mediapicker.activity.MediaPicker;

import java.util.ArrayList;

import unnamed.R;

public class SingleResultActivity extends AppCompatActivity {
  private ArrayList<String> selectedItems;


  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.mp_activity_example_single);

    findViewById(R.id.button2).setOnClickListener(pickButtonListener);

    // log items
    final Intent intent = getIntent();
    // A null Intent or a missing extra gives null, and logSelectedItems then does nothing.
    selectedItems = (intent != null) ? intent.getStringArrayListExtra("output") : null;
    logSelectedItems();
  }

  private final View.OnClickListener pickButtonListener = new View.OnClickListener() {
    @Override
    public void onClick(View view) {
      launchPicker();
    }
  };

  private void launchPicker() {
    MediaPicker.finish(this);
  }

  private void logSelectedItems() {
    if (selectedItems != null && !selectedItems.isEmpty()) {
      for (String item : selectedItems) {
        Log.v("SingleResult@devuser", item);
      }
    }
  }
}
