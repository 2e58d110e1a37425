/*
 * Builds and shows a platform Dialog through a fluent Builder whose setters all return the same
 * builder. from(ctx) must run first, because it creates the cancelable Dialog and the ListView
 * that every other method uses. showView and setAdapter each replace the dialog's content view, so
 * whichever runs last decides what is shown. create hands back the dialog without showing it,
 * while show displays it and then returns it.
 */
package com.tencent.mho.mhoface.share;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;

public class ShareDialogUtil {

    public static class Builder {
        private Builder builder;
        private Context ctx;
        private Dialog dialog;
        private ListView listView;
        private RelativeLayout container;
        private View view;

        public Builder() {
            // The builder keeps a reference to itself, and each setter returns it for chaining.
            builder = this;
        }

        public Builder from(Context ctx) {
            this.ctx = ctx;
            this.dialog = new Dialog(ctx);
            this.listView = new ListView(ctx);
            dialog.setCancelable(true);
            return builder;
        }

        public Dialog create() {
            return dialog;
        }

        public Builder showView(View view) {
            this.view = view;
            dialog.setContentView(view);
            return builder;
        }

        public Builder setAdapter(BaseAdapter adapter, AdapterView.OnItemClickListener listener) {
            listView.setAdapter(adapter);
            listView.setOnItemClickListener(listener);
            dialog.setContentView(listView);
            return builder;
        }

        public Builder setTitle(String title) {
            dialog.setTitle(title);
            return builder;
        }



        public Dialog show() {
            dialog.show();
            return dialog;
        }

        @Override
        protected Object clone() throws CloneNotSupportedException {
            return super.clone();
        }

    }
}
