/*
 * List item click handler that stores the clicked position in the static
 * MainActivity.selectedIndex and opens Full_View. The intent carries no extras, so the position
 * travels only through that field.
 */
package tamil.share.messanger;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

class OpenFullViewListener implements AdapterView.OnItemClickListener {
    final MainActivity activity;

    OpenFullViewListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        MainActivity.selectedIndex = i;
        Intent intent = new Intent(activity, Full_View.class);
        activity.startActivity(intent);
    }
}
