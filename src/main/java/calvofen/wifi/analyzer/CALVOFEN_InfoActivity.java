/*
 * Inflates the calvofen_info layout and wires the iv_back view to finish(), which pops this
 * activity off the back stack so the screen that opened it shows again.
 */
package calvofen.wifi.analyzer;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Says what the app does; the back arrow closes it.
 */
public class CALVOFEN_InfoActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.calvofen_info);

        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
