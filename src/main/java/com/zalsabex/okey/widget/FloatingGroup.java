/*
 * A scene2d group that slides between a start and an end position, optionally fading, to open and
 * close like a panel. navigate toggles between the two and ignores calls while an animation runs;
 * each open or close sequence ends with a runnable action that clears the busy flag, runs the
 * overridable finish hook and tells the PanelCallback the panel id. The group starts hidden,
 * becomes visible when opening begins and hides again only after the close animation ends.
 */
package com.zalsabex.okey.widget;

import static com.badlogic.gdx.scenes.scene2d.actions.Actions.*;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.actions.RunnableAction;
import com.zalsabex.support.gdx.base.GdxGroup;

public class FloatingGroup extends GdxGroup {

	String 				panelId;
	PanelCallback 		panelCallback;
	/**
	 * Flipped at the start of navigate, so while an animation runs it already reports the target
	 * state.
	 */
	boolean 			isOpened;
	/**
	 * Set by navigate and cleared only by openCallback or closeCallback; until one of those runs,
	 * navigate does nothing.
	 */
	boolean 			isAnimating;
	boolean 			isFadeActive;
	float 				animTime;
	Interpolation 		interpolation;
	Vector2 			startPos;
	Vector2 			endPos;

	public FloatingGroup() {

		panelId = "unknown";
		isFadeActive = true;
		animTime = 0.3f;
		interpolation = Interpolation.linear;
		startPos = new Vector2();
		endPos = new Vector2();
		
		setVisible(false);
	}

	public String getPanelId() {
		return panelId;
	}

	public void setPanelId(String panelId) {
		this.panelId = panelId;
	}

	public Vector2 getStartPos() {
		return startPos;
	}

	/**
	 * Also moves the group there at once, so call it before the first open; setEndPosition moves
	 * nothing.
	 */
	public void setStartPosition(float x, float y) {
		this.startPos = new Vector2(x, y);
		setPosition(x, y);
	}

	public Vector2 getEndPos() {
		return endPos;
	}

	public void setEndPosition(float x, float y) {
		this.endPos = new Vector2(x, y);
	}

	public PanelCallback getPanelCallback() {
		return panelCallback;
	}

	public void setPanelCallback(PanelCallback panelCallback) {
		this.panelCallback = panelCallback;
	}

	public boolean isOpened() {
		return isOpened;
	}

	public void setIsOpened(boolean isOpened) {
		this.isOpened = isOpened;
	}
	
	public boolean isFadeActive() {
		return isFadeActive;
	}
	
	public void setIsFadeActive(boolean isFadeActive) {
		this.isFadeActive = isFadeActive;
	}
	
	public void setAnimTime(float animTime) {
		this.animTime = animTime;
	}
	
	public void setInterpolation(Interpolation interpolation) {
		this.interpolation = interpolation;
	}

	/**
	 * Calling open or close directly skips the isAnimating guard and the isOpened bookkeeping;
	 * navigate keeps both in step.
	 */
	public void open() {
		if (isFadeActive) {
			// fadeIn animates alpha from its current value to 1, so a panel that was never faded
			// out starts already opaque.
			addAction(sequence(parallel(moveTo(endPos.x, endPos.y, animTime, interpolation), fadeIn(animTime)), openCallback));
		} else {
			addAction(sequence(moveTo(endPos.x, endPos.y, animTime, interpolation), openCallback));
		}

	}

	public void close() {
		if (isFadeActive) {
			addAction(sequence(parallel(moveTo(startPos.x, startPos.y, animTime, interpolation), fadeOut(animTime)), closeCallback));
		} else {
			addAction(sequence(moveTo(startPos.x, startPos.y, animTime, interpolation), closeCallback));
		}
	}
	
	public void navigate() {

		if (isAnimating) {
			return;
		}
		
		isAnimating = true;
		
		if (!isOpened) {
			isOpened = true;
			setVisible(true);
			onOpenStart();
			open();
		} else {
			isOpened = false;
			onCloseStart();
			close();
		}

	}

	/**
	 * Runs last in every open sequence and is the one place that unlocks navigate after opening.
	 */
	private final RunnableAction openCallback = new RunnableAction() {
		public void run() {
			isAnimating = false;
			onOpenFinish();
			if (getPanelCallback() != null) {
				getPanelCallback().onPanelOpened(getPanelId());
			}
		}
	};

	private final RunnableAction closeCallback = new RunnableAction() {
		public void run() {
			// Hidden only here, after the slide back, so the panel stays visible while it moves
			// out.
			setVisible(false);
			isAnimating = false;
			onCloseFinish();
			if (getPanelCallback() != null) {
				getPanelCallback().onPanelClosed(getPanelId());
			}
		}
	};
	
	/**
	 * Empty hooks for subclasses: the start hooks run before the animation is queued, the finish
	 * hooks just before the callback is told.
	 */
	public void onOpenStart() {};

	public void onOpenFinish() {};

	public void onCloseStart() {};

	public void onCloseFinish() {};

}
