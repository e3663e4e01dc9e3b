// Stand-in for EaseUI's EaseBaiduMapActivity (no map service here): shows a place, or returns the place the user enters.
package com.hyphenate.easeui.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.hyphenate.easeui.utils.EaseCommonUtils;

/**
 * With extras "latitude"/"longitude" (double) and "address" it shows that place. Without, the user enters one; the button
 * returns it as RESULT_OK with the same extras. Fields and button carry the tags "latitude", "longitude", "address", "send".
 */
public class EaseBaiduMapActivity extends Activity {
    private EditText latitude, longitude, address;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent in = getIntent();
        boolean show = in.hasExtra("latitude");
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        latitude = field(root, "latitude", EaseCommonUtils.localText(this, "纬度", "Latitude"), true);
        longitude = field(root, "longitude", EaseCommonUtils.localText(this, "经度", "Longitude"), true);
        address = field(root, "address", EaseCommonUtils.localText(this, "地址", "Address"), false);
        if (show) {
            latitude.setText(String.valueOf(in.getDoubleExtra("latitude", 0)));
            longitude.setText(String.valueOf(in.getDoubleExtra("longitude", 0)));
            address.setText(in.getStringExtra("address"));
            latitude.setEnabled(false);
            longitude.setEnabled(false);
            address.setEnabled(false);
        } else {
            Button send = new Button(this);
            send.setText(EaseCommonUtils.localText(this, "发送", "Send"));
            send.setTag("send");
            send.setOnClickListener(v -> send());
            root.addView(send);
        }
        setContentView(root);
    }

    private EditText field(LinearLayout root, String tag, String hint, boolean number) {
        EditText et = new EditText(this);
        et.setTag(tag);
        et.setHint(hint);
        if (number) {
            et.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_NUMBER_FLAG_SIGNED);
        }
        root.addView(et);
        return et;
    }

    /**
     * EaseUI's own screen sends the position its location service found, while this stub parses
     * typed text. Text that will not parse sets both values to NaN, which fails the first range
     * check, so the latitude field is marked even when only the longitude was bad.
     */
    private void send() {
        double lat, lng;
        try {
            lat = Double.parseDouble(latitude.getText().toString().trim());
            lng = Double.parseDouble(longitude.getText().toString().trim());
        } catch (NumberFormatException e) {
            lat = lng = Double.NaN;
        }
        if (!(Math.abs(lat) <= 90)) {
            latitude.setError(latitude.getHint());
        } else if (!(Math.abs(lng) <= 180)) {
            longitude.setError(longitude.getHint());
        } else {
            setResult(RESULT_OK, new Intent().putExtra("latitude", lat).putExtra("longitude", lng)
                    .putExtra("address", address.getText().toString().trim()));
            finish();
        }
    }
}
