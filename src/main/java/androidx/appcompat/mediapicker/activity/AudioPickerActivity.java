/*
 * Base screen for picking one audio file. onCreate inflates the layout and lets the subclass fill
 * the pager through setupPager. It then binds the tab strip to that pager and wires the exit
 * button, the more-pick button and the ad container. The more-pick dialog starts either the option
 * picker (request 1004) or the system audio picker (request 1003). onActivityResult resolves the
 * returned Uri to a path, and finishWithResult returns it to the caller.
 */
package androidx.appcompat.mediapicker.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;

import androidx.appcompat.app.CleverAdActivity;
import androidx.appcompat.app.WeakAlertDialog;
import androidx.appcompat.mad.widget.FrameAdLayout;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;

import unnamed.HouseAds;
import unnamed.R;
import unnamed.UriResolver;

public abstract class AudioPickerActivity extends CleverAdActivity {
    private View.OnClickListener backClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            onBackPressed();
        }
    };

    private View.OnClickListener morePickClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            showOpenOptionsDialog();
        }
    };

    private void startSystemAudioPicker() {
        Intent intent;
        if (MediaStore.Audio.Media.EXTERNAL_CONTENT_URI != null) {
            intent = new Intent(Intent.ACTION_PICK, MediaStore.Audio.Media.EXTERNAL_CONTENT_URI);
        } else {
            intent = new Intent(Intent.ACTION_PICK);
            intent.setType("audio/*");
        }

        try {
            startActivityForResult(intent, 1003);
        } catch (Throwable e) {
            try {
                Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                i.setType("audio/*");
                startActivityForResult(i, 1003);
            } catch (Throwable e2) {
            }
        }
    }

    private void showOpenOptionsDialog() {
        View content = getLayoutInflater().inflate(R.layout.mp_dialog_layout_option_picker, null, false);
        View fileOption = content.findViewById(R.id.mp_open_file);
        View storageOption = content.findViewById(R.id.mp_open_storage);
        final WeakAlertDialog dialog = new WeakAlertDialog.Builder(this).setTitle(R.string.mp_text_open_from)
                .setView(content)
                .create();
        // One listener serves both options. It dismisses the dialog before launching, so the
        // dialog is already gone when the next screen starts.
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                WeakAlertDialog.dismiss(dialog);
                int id = view.getId();
                if (id == R.id.mp_open_file) {
                    startActivityForResult(createOptionPickerIntent(), 1004);
                } else if (id == R.id.mp_open_storage) {
                    startSystemAudioPicker();
                }
            }
        };
        fileOption.setOnClickListener(onClickListener);
        storageOption.setOnClickListener(onClickListener);

        dialog.show();
    }

    /**
     * Wraps the single path in a list under the "output" extra, so callers read a list even for
     * one file. The path is passed as given, even if the resolver produced null.
     */
    protected void finishWithResult(String audioPath) {
        ArrayList<String> list = new ArrayList<>();
        list.add(audioPath);
        Intent i = new Intent();
        i.putStringArrayListExtra("output", list);

        setResult(Activity.RESULT_OK, i);
        finish();
    }

    abstract protected void setupPager(ViewPager pager);

    /**
     * Overridable so a subclass can change the launch target or its extras. The MEDIA_TYPES value
     * is passed through unchanged.
     */
    protected Intent createOptionPickerIntent() {
        return new Intent(this, OptionPickerActivity.class).putExtra("MEDIA_TYPES", 3);
    }

    /**
     * A null container skips both the house banner and the monetized banner.
     */
    protected void bindAdLayout(FrameAdLayout frameAdLayout) {
        if (null != frameAdLayout) {
            HouseAds.showBanner(this, frameAdLayout.getTemplateView(), true, null, null);
            loadBanner(frameAdLayout.getMonetizeView());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results, other request codes and null data all leave the activity open without
        // setting a result.
        if (resultCode == Activity.RESULT_OK && (requestCode == 1003 || requestCode == 1004)) {
            if (null != data) {
                Uri uri = data.getData();
                String audioPath = UriResolver.getPath(this, uri);
                finishWithResult(audioPath);
            }
        }
    }

    /**
     * super is not called, so pressing back does not finish the activity here. Closing is left to
     * showInterstitialWithFlag.
     */
    @Override
    public void onBackPressed() {
        showInterstitialWithFlag(0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mp_activity_audio_picker);
        ViewPager pager = findViewById(R.id.mp_pager);
        // setupPager must run before setupWithViewPager so the tabs see the adapter the subclass
        // installed.
        setupPager(pager);
        TabLayout bars = findViewById(R.id.mp_tab_dots);
        bars.setupWithViewPager(pager);
        PagerAdapter adapter = pager.getAdapter();
        // A missing adapter counts as -1. The tab strip is hidden for that case and for a single
        // page, e.g. one page gives count 1 and hides the dots.
        int count = (null == adapter)? -1: adapter.getCount();
        if (count < 2) {
            bars.setVisibility(View.GONE);
        }
        findViewById(R.id.mp_exit).setOnClickListener(backClickListener);
        findViewById(R.id.mp_more_pick).setOnClickListener(morePickClickListener);

        bindAdLayout(findViewById(R.id.mp_ad_container));
    }
}
