package com.zalsabex.okey.widget;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.zalsabex.support.gdx.base.GdxGroup;
import com.zalsabex.support.gdx.base.GdxScene;

/**
 * Button made of an optional background, an enabled image and an optional disabled image. A press
 * scales the image around scaleAlign (scaleWithAnim) and a click reports the button id. Touches
 * land on an invisible click area: the whole button unless setInvisibleSize/Bounds set another.
 */
public class ImageButton extends GdxGroup {

	/**
	 * Any Align constant; read when a press starts, so a change applies from the next press.
	 */
	public int scaleAlign = Align.center;
	/**
	 * Seconds of the press and release scale animation, and of the click delay when isDelayOnClick
	 * is set.
	 */
	public float animTime = 0.2f;
	/** When set, the callback runs after animTime, once the press animation has played. */
	public boolean isDelayOnClick;

	String buttonId = "unknown";
	ClickCallback clickCallback;
	Image background, enabledImage, disabledImage;
	/**
	 * Always child 0. swap puts images at index 1, right above it, and the images ignore touches,
	 * so touches over it reach it.
	 */
	final Actor clickArea = new Actor();
	boolean isEnabled = true, isSwitchable, hasClickArea;
	float padding;

	public ImageButton() {
		// No group transform is needed: scaleWithAnim scales each image itself around the image's
		// own origin.
		setTransform(false);
		// Only children can be hit, so the group's own bounds take no touches and the click area
		// decides.
		setTouchable(Touchable.childrenOnly);
		addActor(clickArea);
		clickArea.addListener(new ClickListener() {
			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				// A disabled, non-switchable button doesn't shrink. touchUp still scales back to
				// 1, which leaves it as it is.
				if (isEnabled || isSwitchable) scaleWithAnim(0.9f);
				return super.touchDown(event, x, y, pointer, button);
			}

			@Override
			public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
				scaleWithAnim(1f);
				super.touchUp(event, x, y, pointer, button);
			}

			@Override
			public void clicked(InputEvent event, float x, float y) {
				// ClickListener calls this only when the touch is released over the click area.
				onClick();
			}
		});
	}

	/**
	 * A switchable button flips between its enabled and disabled look on every click; any other
	 * button ignores clicks while disabled.
	 */
	void onClick() {
		if (!isEnabled && !isSwitchable) return;
		// Flipped before the callback runs, so isEnabled already holds the new state when the
		// callback runs.
		if (isSwitchable) setEnabled(!isEnabled);
		if (clickCallback == null) return;
		if (isDelayOnClick) {
			// The action sits on this group, so it runs only while the group acts on a stage.
			// clickCallback and buttonId are read when it fires.
			addAction(Actions.delay(animTime, Actions.run(new Runnable() {
				@Override
				public void run() {
					clickCallback.onButtonClick(buttonId);
				}
			})));
		} else {
			clickCallback.onButtonClick(buttonId);
		}
	}

	public void setButtonId(String buttonId) {
		this.buttonId = buttonId;
	}

	public void setClickCallback(ClickCallback clickCallback) {
		this.clickCallback = clickCallback;
	}

	public void setEnabledImage(Texture texture) {
		setEnabledImage(new TextureRegion(texture));
	}

	public void setEnabledImage(TextureRegion region) {
		enabledImage = swap(enabledImage, region);
		refresh();
	}

	public void setDisabledImage(Texture texture) {
		setDisabledImage(new TextureRegion(texture));
	}

	public void setDisabledImage(TextureRegion region) {
		disabledImage = swap(disabledImage, region);
		refresh();
	}

	public void setBackgroundImage(Texture texture) {
		setBackgroundImage(new TextureRegion(texture));
	}

	public void setBackgroundImage(TextureRegion region) {
		background = swap(background, region);
		refresh();
	}

	/** Images go right above the click area, under anything else (a label). */
	private Image swap(Image old, TextureRegion region) {
		if (old != null) old.remove();
		Image image = new Image(region);
		image.setTouchable(Touchable.disabled);
		addActorAt(1, image);
		return image;
	}

	/** Background under the other images, all laid out, the right one of enabled/disabled shown. */
	private void refresh() {
		// Each swap inserts at index 1. Without this, a later enabled or disabled image would sit
		// under the background.
		if (background != null) background.setZIndex(1);
		layoutImages();
		// Applies visibility to a newly added enabled or disabled image.
		setEnabled(isEnabled);
	}

	/** Insets the enabled and disabled images; the background keeps the full bounds. */
	public void setPadding(float padding) {
		this.padding = padding;
		layoutImages();
	}

	public void setSwitchable(boolean isSwitchable) {
		this.isSwitchable = isSwitchable;
	}

	/** Shows the disabled image instead of the enabled one, when there is one. */
	public void setEnabled(boolean isEnabled) {
		this.isEnabled = isEnabled;
		// Without a disabled image the flag still changes, but the enabled image stays shown.
		if (disabledImage == null) return;
		if (enabledImage != null) enabledImage.setVisible(isEnabled);
		disabledImage.setVisible(!isEnabled);
	}

	/** A click area of this size centred on the button, from its current size. */
	public void setInvisibleSize(float width, float height) {
		// Centred on the size at call time, so set the bounds first. A 100x50 button with 120x70
		// gives (-10, -10, 120, 70). A later resize neither centres nor resizes it.
		setInvisibleBounds((getWidth() - width) / 2f, (getHeight() - height) / 2f, width, height);
	}

	public void setInvisibleBounds(float x, float y, float width, float height) {
		// From now on layoutImages leaves the click area alone.
		hasClickArea = true;
		clickArea.setBounds(x, y, width, height);
	}

	public void setScaleAlign(int scaleAlign) {
		this.scaleAlign = scaleAlign;
	}

	/** Scales the images (not the whole group) around scaleAlign. */
	public void scaleWithAnim(float toScale) {
		for (Image image : new Image[]{enabledImage, disabledImage}) {
			if (image == null) continue;
			// The origin is set on every press because the image's size may have changed since the
			// last one.
			image.setOrigin(scaleAlign);
			image.addAction(Actions.scaleTo(toScale, toScale, animTime));
		}
	}

	@Override
	protected void sizeChanged() {
		super.sizeChanged();
		layoutImages();
	}

	private void layoutImages() {
		float w = getWidth(), h = getHeight();
		// The click area follows the size until setInvisibleSize/Bounds fixes it.
		if (!hasClickArea) clickArea.setBounds(0, 0, w, h);
		if (background != null) background.setBounds(0, 0, w, h);
		for (Image image : new Image[]{enabledImage, disabledImage}) {
			// Padding 5 on 100x50 gives 90x40 at (5, 5).
			if (image != null) image.setBounds(padding, padding, w - 2 * padding, h - 2 * padding);
		}
	}

	/**
	 * Fluent setup: create() or with() first, click() ends the chain and returns the button.
	 */
	public static final class Builder {
		ImageButton button;

		public Builder create() {
			// Each call starts a new button, and the builder drops the previous one.
			button = new ImageButton();
			return this;
		}

		public Builder with(GdxScene scene) {
			return create();
		}

		public Builder into(Group group) {
			group.addActor(button);
			return this;
		}

		public Builder into(GdxScene scene) {
			scene.addActor(button);
			return this;
		}

		public Builder buttonId(String buttonId) {
			button.setButtonId(buttonId);
			return this;
		}

		public Builder bounds(float x, float y, float width, float height) {
			button.setBounds(x, y, width, height);
			return this;
		}

		public Builder imageEnabled(Texture texture) {
			button.setEnabledImage(texture);
			return this;
		}

		public Builder scaleAlign(int scaleAlign) {
			button.setScaleAlign(scaleAlign);
			return this;
		}

		public Builder clickSize(float width, float height) {
			// Uses the size at this point, so call bounds() before clickSize().
			button.setInvisibleSize(width, height);
			return this;
		}

		public ImageButton click(ClickCallback callback) {
			button.setClickCallback(callback);
			return button;
		}
	}
}
