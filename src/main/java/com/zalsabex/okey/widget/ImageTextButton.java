/*
 * Extends ImageButton with a text label laid over the button, plus a fluent Builder that creates
 * and configures one. The label is created by setText, so setText must run before setTextColor,
 * setTextAlign or setTextPads, which all use it; in the Builder that means text before textColor,
 * textAlign or textPads. Bounds should be set before text, since the label copies the button's
 * size when it is created.
 */
package com.zalsabex.okey.widget;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;

public class ImageTextButton extends ImageButton {

	Label textLabel;
	String text;

	public ImageTextButton() {
		// Transform is enabled so scale actions also scale the children, including the label.
		setTransform(true);
	}
	
	public void setText(final String tex, final int fontSize, Color color, int align) {
		setText(tex, fontSize);
		setTextColor(color);
		setTextAlign(align);
	}

	public void setText(final String tex, int fontSize, Color color) {
		setText(tex, fontSize);
		setTextColor(color);
	}
	
	public void setText(final String tex, final int fontSize, int align) {
		setText(tex, fontSize);
		// This overload always sets the color to white.
		setTextColor(Color.WHITE);
		setTextAlign(align);
	}

	public void setText(final String tex, final int fontSize) {
		// A second call adds another label child, and textLabel then points only at the newest
		// one.
		text = tex;

		textLabel = widgetModule.newLabel(tex, fontSize);
		// The label takes the button's current size; resizing the button later does not resize it.
		textLabel.setBounds(0, 0, getWidth(), getHeight());
		textLabel.setTouchable(Touchable.disabled);
		textLabel.setAlignment(Align.center);
		addActor(textLabel);
	}

	public void setTextColor(Color textColor) {
		textLabel.setColor(textColor);
	}

	public void setTextAlign(int textAlign) {
		textLabel.setAlignment(textAlign);
	}
	
	public void setTextPads(final float left, final float bottom, final float top, final float right) {
		// Insets the label from each edge: a 200 by 80 button with pads 10, 5, 5, 10 gives a label
		// at 10,5 sized 180 by 70, reaching 190,75.
		textLabel.setBounds(left, bottom, getWidth() - (right + left), getHeight() - (top + bottom));
	}

	@Override
	public void scaleWithAnim(float toScale) {
		setOrigin(scaleAlign);
		addAction(Actions.scaleTo(toScale, toScale, animTime, Interpolation.bounceOut));
	}
	
	/**
	 * Every method except create uses the button field that create sets, so create must come first
	 * in each chain.
	 */
	public static final class Builder {

		ImageTextButton button;

		public Builder create() {
			button = new ImageTextButton();
			return this;
		}

		/**
		 * May come before or after the other steps, since later calls still change the same button
		 * instance.
		 */
		public Builder into(Group group) {
			group.addActor(button);
			return this;
		}

		public Builder buttonId(final String buttonId) {
			button.setButtonId(buttonId);
			return this;
		}

		public Builder bounds(float x, float y, float width, float height) {
			button.setBounds(x, y, width, height);
			return this;
		}

		public Builder imageEnabled(TextureRegion region) {
			button.setEnabledImage(region);
			return this;
		}

		public Builder imageEnabled(Texture texture) {
			button.setEnabledImage(texture);
			return this;
		}

		public Builder imageDisabled(TextureRegion region) {
			button.setDisabledImage(region);
			return this;
		}

		public Builder imageDisabled(Texture texture) {
			button.setDisabledImage(texture);
			return this;
		}
		
		public Builder imageBackground(TextureRegion region) {
			button.setBackgroundImage(region);
			return this;
		}
		
		public Builder imageBackground(Texture texture) {
			button.setBackgroundImage(texture);
			return this;
		}
		
		public Builder padding(float padding) {
			button.setPadding(padding);
			return this;
		}

		public Builder switchable(boolean switchable) {
			button.setSwitchable(switchable);
			return this;
		}

		/**
		 * Goes through build only to reach the same button, so this equals calling setEnabled on
		 * it directly.
		 */
		public Builder isEnabled(boolean isEnabled) {
			build().setEnabled(isEnabled);
			return this;
		}

		public Builder clickSize(float w, float h) {
			button.setInvisibleSize(w, h);
			return this;
		}

		public Builder clickBounds(float x, float y, float width, float height) {
			button.setInvisibleBounds(x, y, width, height);
			return this;
		}
		
		public Builder scaleAlign(int scaleAlign) {
			button.setScaleAlign(scaleAlign);
			return this;
		}
		
		public Builder delayOnClick(boolean isDelayOnClick) {
			button.isDelayOnClick = isDelayOnClick;
			return this;
		}

		public Builder text(final String text, final int fontSize) {
			button.setText(text, fontSize);
			return this;
		}

		public Builder textAlign(final int textAlign) {
			button.setTextAlign(textAlign);
			return this;
		}

		public Builder textColor(final Color textColor) {
			button.setTextColor(textColor);
			return this;
		}

		public Builder textPads(final float left, final float bottom, final float top, final float right) {
			button.setTextPads(left, bottom, top, right);
			return this;
		}

		/**
		 * Ends the chain: sets the click callback and returns the button.
		 */
		public ImageTextButton click(ClickCallback buttonGroup) {
			button.setClickCallback(buttonGroup);

			return button;
		}

		/**
		 * Returns the button without setting a click callback.
		 */
		public ImageTextButton build() {
			return button;
		}
	}
}
