/*
 * Shows one reading. onCreate inflates the layout and fills tvReading from Data.data, so
 * selectedNumber must already be set before this screen starts.
 */
package com.valnotor.psychicreadings;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

/**
 * Shows the reading of the number that the last spin drew. The number is read from the static
 * MainActivity.selectedNumber (1 to 48), which picks its entry of Data.data by position.
 */
public class ShowPsychic extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_psychic);

        TextView tvReading = findViewById(R.id.tvReading);
        // Subtracting 1 turns number 1 into index 0 and number 48 into index 47.
        tvReading.setText(Data.data[MainActivity.selectedNumber - 1]);
    }
}
