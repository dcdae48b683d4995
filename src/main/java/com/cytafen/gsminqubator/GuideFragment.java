/*
 * Shows a guide slider with a custom page indicator, a horizontal flip transition and auto-cycling
 * stopped. Each resource id in images becomes one slide, added in array order and scaled
 * center-inside.
 */
package com.cytafen.gsminqubator;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.daimajia.slider.library.Indicators.PagerIndicator;
import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.daimajia.slider.library.SliderTypes.DefaultSliderView;

public class GuideFragment extends Fragment  {

    SliderLayout sliderShow;
    int[] images = {};
    public GuideFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_guide, container, false);
        SliderLayout sliderShow = (SliderLayout) rootView.findViewById(R.id.slider);

        sliderShow.setDuration(0);
        sliderShow.setCustomIndicator((PagerIndicator) rootView.findViewById(R.id.custom_indicator));
        sliderShow.stopAutoCycle();

        sliderShow.setPresetTransformer(SliderLayout.Transformer.FlipHorizontal);


        // One DefaultSliderView is created per drawable id, so the slide order follows the array
        // order; an empty array adds no slides.
        for (int i = 0; i < images.length ; i++){
            DefaultSliderView sliderView = new DefaultSliderView(getActivity());
            sliderView.image(images[i]);
            sliderView.setScaleType(BaseSliderView.ScaleType.CenterInside);
            sliderShow.addSlider(sliderView);
        }

        return rootView;

    }

    @Override
    public void onStop() {
        super.onStop();

    }
}
