/*
 * Packs a title, some text, a page link and an optional image link into a plain-text send intent
 * and opens the system chooser with it.
 */
package dalvovo.app.com.myapplication.tools;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

/** Shares a page through the system share chooser. */
public class Myshared {
    private String imageUrl, title, url, text;
    private Context context;

    public Myshared(String imageUrl, String title, String url, String text, Context context) {
        this.imageUrl = imageUrl;
        this.title = title;
        this.url = url;
        this.text = text;
        this.context = context;
    }

    public void doShared() {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, title);
        // The body is the text, then the url on a new line, then imageUrl on its own line only
        // when it is not null.
        intent.putExtra(Intent.EXTRA_TEXT, text + "\n" + url + (imageUrl == null ? "" : "\n" + imageUrl));
        Intent chooser = Intent.createChooser(intent, title);
        // Starting an activity from a context that is not an Activity needs
        // FLAG_ACTIVITY_NEW_TASK, so the flag is added in that case.
        if (!(context instanceof Activity)) {
            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(chooser);
    }
}
