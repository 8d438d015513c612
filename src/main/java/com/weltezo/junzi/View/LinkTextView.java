package com.weltezo.junzi.View;

import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Paint;
import android.net.Uri;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.view.View;

import com.weltezo.junzi.qmd.R;

public class LinkTextView extends AppCompatTextView {

    private String link = "";

    public LinkTextView(final Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.LinkTextView);
        // Reads the first attribute of the LinkTextView styleable; the view needs that attribute
        // set in XML, since the value is dereferenced at once.
        link = a.getString(0).toString();
        setTextColor(getResources().getColor(R.color.colorPrimaryDark));
        getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        this.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                Uri uri;
                if (link.startsWith("https://")){
                    uri = Uri.parse(link);
                } else {
                    uri = Uri.parse("https://" + link);
                }
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                // The activity is started from the context given to the constructor.
                context.startActivity(intent);
            }
        });
    }
}
