/*
 * Builds a tappable scene2d button from an enabled image, an optional disabled image and a label
 * pinned to the bottom centre. Each child is sized from the group's bounds when it is added, so
 * bounds must be set first; the Builder chains the setters in that order. A press scales the
 * enabled image up and a release scales it back. A completed click on an enabled button passes the
 * button id to the registered ClickCallback.
 */
package com.zalsabex.okey.widget;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Label.LabelStyle;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.zalsabex.support.gdx.base.GdxGroup;

public class ImageTitleButton extends GdxGroup {
	Image _enabledImage, _disabledImage;
	Label _label;
	
	String _title;
	
	boolean isDisabled;
	boolean isClicked;
	
	String buttonId;
	
	ClickCallback clickCallback;
	
	/**
	 * Touch-down target scale for the enabled image; touch-up returns it to 1, each over animTime
	 * seconds.
	 */
	float scaleAmount = 1.2f;
	float animTime = 0.2f;
	
	public ImageTitleButton () {
		this("unknown");
	}
	
	public ImageTitleButton (String buttonId) {
		super();
		this.buttonId = buttonId;
	}
	
	/**
	 * Fills the image to the current group size, so call this after setBounds; a 0x0 group gives a
	 * 0x0 image until setImageSize runs.
	 */
	public void setEnabledImage (TextureRegion imageRegion) {
		_enabledImage = new Image(imageRegion);
		_enabledImage.setBounds(0, 0, getWidth(), getHeight());
		addActor(_enabledImage);
	}
	
	public void setDisabledImage (TextureRegion imageRegion) {
		_disabledImage = new Image(imageRegion);
		_disabledImage.setBounds(0, 0, getWidth(), getHeight());
		_disabledImage.setVisible(false);
		addActor(_disabledImage);
	}
	
	/**
	 * Centres both images in the group and requires setEnabledImage first. For a 100x80 button and
	 * a 60x40 image, x = (100-60)*0.5 = 20 and y = (80-40)*0.5 = 20.
	 */
	public void setImageSize (float width, float height) {
		float x = (getWidth() - width) * 0.5f;
		float y = (getHeight() - height) * 0.5f;
		
		_enabledImage.setSize(width, height);
		_enabledImage.setPosition(x, y);
		
		if (_disabledImage != null) {
			_disabledImage.setSize(width, height);
			_disabledImage.setPosition(x, y);
		}
	}
	
	public void setText (String title, int fontSize) {
		_title = title;
		_label = widgetModule.newLabel(_title, fontSize);
		_label.setBounds(0, 0, getWidth(), getHeight());
		_label.setAlignment(Align.center | Align.bottom);
		addActor(_label);
	}
	
	/**
	 * Centres the label horizontally and pins it to the bottom edge; requires setText first. A
	 * 100-wide button with an 80-wide label gives x = 10.
	 */
	public void setTextSize (float width, float height) {
		float x = (getWidth() - width) * 0.5f;
		_label.setSize(width, height);
		_label.setPosition(x, 0);
	}
	
	/**
	 * Raises the images from where they are now, so repeated calls add up; a later setImageSize
	 * re-centres them and undoes this.
	 */
	public void setSpace (float space) {
		_enabledImage.setPosition(_enabledImage.getX(), _enabledImage.getY() + space);
		if(_disabledImage != null) {
			_disabledImage.setPosition(_disabledImage.getX(), _disabledImage.getY() + space);
		}
	}
	
	public void setClickCallback (ClickCallback callback) {
		clickCallback = callback;
		
		addListener(new ClickListener() {
			@Override
			public boolean touchDown (InputEvent event,
				float x, float y, int pointer, int button) {
				// A disabled button gets no press animation, but super still records the touch for
				// ClickListener.
				if (!isDisabled()) {
					scaleWithAnim(scaleAmount);
				}
				return super.touchDown(event, x, y, pointer, button);
			}
			
			@Override
			public void touchUp (InputEvent event, float x,
				float y, int pointer, int button) {
				if (!isDisabled()) {
					scaleWithAnim(1f);
				}
				super.touchUp(event, x, y, pointer, button);
			}
			
			@Override
			public void clicked (InputEvent event, float x,
				float y) {
				// isClicked blocks re-entry while a click is handled; clickImmediate clears it
				// again before calling back.
				if (isClicked) return;
				if (isDisabled()) return;

				isClicked = true;
				
				clickImmediate();
			}
		});
	}
	
	public void setButtonId (String buttonId) {
		this.buttonId = buttonId;
	}
	
	public String getButtonId () {
		return buttonId;
	}
	
	public ClickCallback getClickCallback () {
		return clickCallback;
	}
	
	public boolean isDisabled () {
	    return isDisabled;
    }
	
	public void setDisabled (boolean isDisabled) {
		this.isDisabled = isDisabled;
		
		// Without a disabled image only the flag changes: the enabled image stays shown, though
		// touches no longer animate or click.
		if (_disabledImage == null) return;
		
		_enabledImage.setVisible(!isDisabled);
		_disabledImage.setVisible(isDisabled);
	}
	
	public void scaleWithAnim (float scale) {
		// A centre origin makes the scale act around the image's middle rather than its lower-left
		// corner.
		_enabledImage.setOrigin(Align.center);
		_enabledImage.addAction(Actions.scaleTo(scale, scale, animTime, Interpolation.bounceOut));
	}
	
	/**
	 * Returns the image to normal size, and only once that ends clears isClicked and calls the
	 * callback, so the click lands animTime seconds later.
	 */
	public void clickAnim () {
		_enabledImage.setOrigin(Align.center);
		_enabledImage.addAction(Actions.sequence(Actions.scaleTo(1f, 1f, animTime, Interpolation.bounceOut), 
			Actions.run(new Runnable() {
				@Override
				public void run () {
					isClicked = false;
					if (clickCallback != null) {
						getClickCallback().onButtonClick(getButtonId());
					}
				}
			})));
	}
	
	public void clickImmediate () {
		isClicked = false;
		
		if (clickCallback != null) {
			getClickCallback().onButtonClick(getButtonId());
		}
	}
	
	/**
	 * create() must come first, bounds before image and text calls, and text before textColor;
	 * click ends the chain by returning the button.
	 */
	public static final class Builder {
		ImageTitleButton button;
		
        public Builder create () {
	        button = new ImageTitleButton();
	        return this;
        }
        
        public Builder into (Group parent) {
            parent.addActor(button);
            return this;
        }
        
        public Builder buttonId (String id) {
            button.setButtonId(id);
            return this;
        }
        
        public Builder bounds (float x, float y, float w, float h) {
            button.setBounds(x, y, w, h);
            return this;
        }
        
        public Builder imageEnabled (TextureRegion imageRegion) {
            button.setEnabledImage(imageRegion);
            return this;
        }
        
        public Builder imageDisabled (TextureRegion imageRegion) {
            button.setDisabledImage(imageRegion);
            return this;
        }
        
        public Builder imageSize (float w, float h) {
            button.setImageSize(w, h);
            return this;
        }
        
        public Builder text (String text, int fontSize) {
            button.setText(text, fontSize);
            return this;
        }
        
        public Builder textSize (float w, float h) {
            button.setTextSize(w, h);
            return this;
        }
        
        public Builder textColor (Color color) {
            // Changes the font colour on the label's current style object in place instead of
            // assigning a new style.
            LabelStyle labelStyle = button._label.getStyle();
            labelStyle.fontColor = color;
            return this;
        }
        
        public Builder space (float space) {
            button.setSpace(space);
            return this;
        }
        
        public ImageTitleButton click (ClickCallback callback) {
        	button.setClickCallback(callback);
            return button;
        }
	}
}
