/*
 * Lets the user swipe through three preview drawables: a touch-down records the X position, and
 * the matching touch-up compares against it to step forward or back. currentIndex runs from 0 to
 * maxIndex (2, the last index of screenPreviews). Each step advances the ImageSwitcher and sets
 * the drawable as the ImageView's background. A swipe past either end shows a toast instead.
 */
package com.jalnotor.takingbattery.batterydoctor;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.widget.ImageSwitcher;
import android.widget.ImageView;
import android.widget.Toast;

import unnamed.AdHelper;

public class Preview extends Activity {

    public static int[] screenPreviews = new int[]{R.drawable.previw_screen_1,R.drawable.previw_screen_2,R.drawable.previw_screen_3};
    ImageSwitcher imageSwitcher;
    ImageView previewImage;

    private int currentIndex=0;
    /**
     * Highest valid index into screenPreviews; it must change together with the array's length.
     */
    private int maxIndex=2;

    float touchStartX;


    AdHelper adHelper = new AdHelper();



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // adHelper.prepare runs before the layout is set.
        adHelper.prepare(this);
        setContentView(R.layout.viewpager);

        imageSwitcher = (ImageSwitcher) findViewById(R.id.imageSwitcher);
        previewImage= (ImageView) findViewById(R.id.imageView1);
        previewImage.setBackgroundResource(screenPreviews[currentIndex]);
    }

    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
        switch (motionEvent.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touchStartX = motionEvent.getX();
                break;
            case MotionEvent.ACTION_UP:
                float currentX = motionEvent.getX();

                // A finger moving left (down at X 300, up at X 100) shows the next image. Any
                // other ending counts as a rightward swipe, including an up at the same X, as in a
                // plain tap.
                if (touchStartX > currentX) {
                    if (currentIndex<maxIndex){
                        //SWIPE LEFT
                        imageSwitcher.showNext();
                        currentIndex=currentIndex+1;
                        previewImage.setBackgroundResource(screenPreviews[currentIndex]);
                        break;
                    }else{
                        Toast.makeText(getApplicationContext(),
                                "No More Images To Swipe" ,
                                Toast.LENGTH_LONG).show();
                        break;
                    }
                }
                else {

                    if(currentIndex>0){
                        //SWIPE RIGHT
                        imageSwitcher.showPrevious();
                        currentIndex=currentIndex-1;
                        previewImage.setBackgroundResource(screenPreviews[currentIndex]);
                        break;
                    }else{
                        Toast.makeText(getApplicationContext(),
                                "No More Images To Swipe" ,
                                Toast.LENGTH_LONG).show();
                        break;
                    }
                }
        }
        // Returns false for every event, including the ones that changed the image.
        return false;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Intent intent = new Intent(getApplicationContext(), Exit.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP  | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
    }
}
