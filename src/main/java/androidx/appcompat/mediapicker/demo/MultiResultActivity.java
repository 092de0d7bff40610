/*
 * Result screen that logs the paths it receives in its launching Intent's "output" extra and can
 * send a shortened copy back as its activity result. The received list is kept in a field that the
 * confirm button reads later, while the pick button calls MediaPicker.finish on this activity.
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

public class MultiResultActivity extends AppCompatActivity {
  private ArrayList<String> selectedItems;


  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.mp_activity_example_multi);

    findViewById(R.id.button1).setOnClickListener(confirmButtonListener);
    findViewById(R.id.button2).setOnClickListener(pickButtonListener);

    // log items
    final Intent intent = getIntent();
    // A null Intent or an absent extra leaves the field null, and both the logger and the confirm
    // handler treat that as no selection.
    selectedItems = (intent != null) ? intent.getStringArrayListExtra("output") : null;
    logSelectedItems();
  }

  private final View.OnClickListener confirmButtonListener = new View.OnClickListener() {
    @Override
    public void onClick(View v) {
      // The received list stays unchanged because a copy is built. With items [a, b, c] the result
      // holds [b, c]; with no items the result is an empty list, not null.
      ArrayList<String> finalItems = new ArrayList<>();
      if (selectedItems != null && !selectedItems.isEmpty()) {
        finalItems.addAll(selectedItems);
        finalItems.remove(0);
        finalItems.trimToSize();
      }
      finishWithResult(finalItems);
    }
  };

  private final View.OnClickListener pickButtonListener = new View.OnClickListener() {
    @Override
    public void onClick(View view) {
      launchPicker();
    }
  };

  private void finishWithResult(ArrayList<String> items) {
    final Intent intent = new Intent();
    // The result uses the same "output" key that the pickers deliver under, so a caller reads it
    // the same way ExampleActivity does.
    intent.putStringArrayListExtra("output", items);
    setResult(RESULT_OK, intent);
    finish();
  }

  private void launchPicker() {
    MediaPicker.finish(this);
  }

  private void logSelectedItems() {
    if (selectedItems != null && !selectedItems.isEmpty()) {
      for (String item : selectedItems) {
        Log.v("MultiResult@devuser", item);
      }
    }
  }
}
