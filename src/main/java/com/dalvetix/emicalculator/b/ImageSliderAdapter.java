/*
 * Supplies a ViewPager with pages that each show one image resource and the title at the same
 * index. instantiateItem inflates a page, adds it to the pager and returns the view itself as the
 * page key. isViewFromObject matches that key by identity, and destroyItem removes it. The page
 * count comes from images, so titles needs at least as many entries.
 */
package com.dalvetix.emicalculator.b;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalvetix.emicalculator.R;

import java.util.List;

public class ImageSliderAdapter extends PagerAdapter {

    private Context context;
    private List<Integer> images;
    private List<String> titles;

    public ImageSliderAdapter(Context context, List<Integer> images, List<String> titles) {
        this.context = context;
        this.images = images;
        this.titles=titles;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {

        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with no parent, so the root's layout params from the XML are not applied.
        View view = layoutInflater.inflate(R.layout.item_slider, null);

        TextView sliderText = (TextView) view.findViewById(R.id.text);
        ImageView imageView = (ImageView) view.findViewById(R.id.image);

        sliderText.setText(titles.get(position));
        imageView.setImageResource(images.get(position));

        ViewPager vp = (ViewPager) container;
        // The adapter adds the page itself; the pager only ever receives the returned key.
        vp.addView(view, 0);

        return view;
    }


    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        ViewPager vp = (ViewPager) container;
        View view = (View) object;
        vp.removeView(view);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Identity is enough because instantiateItem returns the page view as its own key.
        return view == object;
    }

    @Override
    public int getCount() {
        return images.size();
    }
}
