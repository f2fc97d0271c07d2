/*
 * Shows a list of child actors one at a time, sliding between them on horizontal flings, and clips
 * drawing to its own bounds. A fling starts a slide or, at either end, a short bounce, and sets
 * pageChanging so that further changes are ignored. The final action of each slide or bounce runs
 * onPageChanged, which hides the page just left and clears the flag. Added pages start hidden, and
 * pagesUpdated moves every page into this group and shows the current one.
 */
package com.zalsabex.okey.widget;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.utils.ActorGestureListener;
import com.badlogic.gdx.scenes.scene2d.utils.ScissorStack;
import com.zalsabex.support.gdx.base.GdxGroup;
import com.zalsabex.support.gdx.util.Colors;

import java.util.ArrayList;
import java.util.List;

public class ScrollPage extends GdxGroup {
	List<Actor> pages;
	
	int currentPage, previousPage;
	
	boolean pageChanging;
	/**
	 * Seconds for a full slide, and for each half of the end-of-list bounce.
	 */
	float animTime, animTimeOnFail;
	
	private final Rectangle scissorBounds;
	private final Rectangle pageBounds;
	
	private final ActorGestureListener gestureListener;
	
	private final Runnable onPageChanged;
	
	public ScrollPage () {
		super();
		
		currentPage = 0;
		previousPage = -1;
		
		animTime = 0.3f;
		animTimeOnFail = 0.2f;
		
		scissorBounds = new Rectangle();
		pageBounds = new Rectangle();
		
		gestureListener = new ActorGestureListener() {
			@Override
			public void fling (InputEvent event, float velocityX, float velocityY, int button) {
				// Only flings faster than 200 units per second count; a leftward fling (negative x
				// velocity) moves to the next page.
				if (velocityX < -200f) {
					changeNextPage();
				} else if (velocityX > 200f) {
					changePrevPage();
				}
			}
		};
		
		onPageChanged = new Runnable() {
			@Override
			public void run () {
				// This stays -1 until the first successful change; after a bounce it names a page
				// that is already hidden.
				if (previousPage >= 0) {
					pages.get(previousPage).setVisible(false);
				}
				
				pageChanging = false;
			}
		};
		
		init();
	}
	
	private void init () {
		pages = new ArrayList<Actor> ();
		
		addListener(gestureListener);
	}
	
	private boolean hasNextPage () {
		return pages.size() > currentPage + 1;
	}
	
	private boolean hasPrevPage () {
		return (pages.size() > 0 && currentPage - 1 >= 0);
	}
	
	private boolean iterateNextPage () {
		if (hasNextPage()) {
			previousPage = currentPage;
			currentPage ++;
			return true;
		} else {
			return false;
		}
	}
	
	private boolean iteratePrevPage () {
		if (hasPrevPage()) {
			previousPage = currentPage;
			currentPage --;
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * Replaces the list with the one passed in instead of appending, and keeps that same list
	 * object, so later changes by the caller affect the pager. The old pages leave the group and
	 * the pager starts again at the first page.
	 */
	public void addPages (List<Actor> pages) {
		for (Actor page : this.pages) {
			removeActor(page);
		}
		currentPage = 0;
		previousPage = -1;
		pageChanging = false;
		
		for (Actor page : pages) {
			page.setVisible(false);
		}
		
		this.pages = pages;
		
		pagesUpdated();
	}
	
	public void addPages (Actor... pages) {
		for (Actor page : pages) {
			page.setVisible(false);
			this.pages.add(page);
		}
		
		pagesUpdated();
	}
	
	public void addPage (Actor newPage) {
		// An actor already in the list is ignored rather than added twice.
		if (pages.contains(newPage)) return;
		
		newPage.setVisible(false);
		pages.add(newPage);
		
		pagesUpdated();
	}
	
	public void pagesUpdated () {
		if (pages.isEmpty()) return;
		
		for (Actor pageBox : pages) {
			// Each page is detached from any parent, this group included, and re-added, so the
			// children end up in list order.
			Group parent = pageBox.getParent();
			if (parent != null) {
				parent.removeActor(pageBox);
			}
			addActor(pageBox);
		}
		pages.get(currentPage).setVisible(true);
	}
	
	public void changePrevPage () {
		// A change while a slide or bounce is still running is ignored.
		if (pageChanging) return;
		if (hasPrevPage()) {
			// The animation runs before the index moves because animToRight reads both currentPage
			// and currentPage - 1.
			animToRight();
			iteratePrevPage();
		} else if (pages.size() > 0) {
			animToRightFail();
		}
	}
	
	public void changeNextPage () {
		if (pageChanging) return;
		if (hasNextPage()) {
			animToLeft();
			iterateNextPage();
		} else if (pages.size() > 0) {
			animToLeftFail();
		}
	}
	
	@Override
	public void draw (Batch batch, float parentAlpha) {
		// Clip drawing to this group's bounds so sliding pages stay inside
		pageBounds.set(getX(), getY(), getWidth(), getHeight());
		// Converts the group's rectangle into screen-space scissor bounds using the viewport
		// camera and the batch transform.
		ScissorStack.calculateScissors(displayModule.viewport.getCamera(), batch.getTransformMatrix(),
			pageBounds, scissorBounds);
		// Flushing before the push leaves earlier draws unclipped, and flushing after clips this
		// group's children before the pop; when pushScissors returns false, nothing is drawn.
		batch.flush();
		if (ScissorStack.pushScissors(scissorBounds)) {
			super.draw(batch, parentAlpha);
			batch.flush();
			ScissorStack.popScissors();
		}
	}
	
	private void animToLeft () {
		pageChanging = true;
		
		// Pages rest at x = 0, and the current one slides out to -width while fading.
		Actor currentPageBox = pages.get(currentPage);
		currentPageBox.addAction(Actions.parallel(
				Actions.moveTo(-currentPageBox.getWidth(), currentPageBox.getY(), animTime), 
				Actions.fadeOut(animTime)));
		
		Actor nextPageBox = pages.get(currentPage + 1);
		Colors.setActorAlpha(nextPageBox, 0f);
		nextPageBox.setVisible(true);
		// The incoming page starts just past the right edge and transparent; onPageChanged fires
		// only when it arrives.
		nextPageBox.setPosition(getWidth(), nextPageBox.getY());
		nextPageBox.addAction(Actions.sequence(
				Actions.parallel(
						Actions.moveTo(0, nextPageBox.getY(), animTime),
						Actions.fadeIn(animTime)),
				Actions.run(onPageChanged)
				)
			);
	}
	
	private void animToRight () {
		pageChanging = true;
		
		Actor currentPageBox = pages.get(currentPage);
		currentPageBox.addAction(Actions.parallel(
				Actions.moveTo(getWidth(), currentPageBox.getY(), animTime), 
				Actions.fadeOut(animTime)));
		
		Actor prevPageBox = pages.get(currentPage - 1);
		Colors.setActorAlpha(prevPageBox, 0f);
		prevPageBox.setVisible(true);
		prevPageBox.setPosition(- prevPageBox.getWidth(), prevPageBox.getY());
		prevPageBox.addAction(Actions.sequence(
				Actions.parallel(
						Actions.moveTo(0, prevPageBox.getY(), animTime),
						Actions.fadeIn(animTime)),
				Actions.run(onPageChanged)
				)
			);
	}
	
	private void animToLeftFail () {
		pageChanging = true;
		
		Actor currentPageBox = pages.get(currentPage);
		// Nudges the page 40 units left and back in two moves of animTimeOnFail seconds each (0.4
		// seconds in all), then clears pageChanging.
		currentPageBox.addAction(
			Actions.sequence(
				Actions.moveTo(- 40, currentPageBox.getY(), animTimeOnFail),
				Actions.moveTo(0, currentPageBox.getY(), animTimeOnFail),
				Actions.run(onPageChanged)
			)
		);
	}
	
	private void animToRightFail () {
		pageChanging = true;
		
		Actor currentPageBox = pages.get(currentPage);
		// The same bounce as animToLeftFail, but toward the right.
		currentPageBox.addAction(
			Actions.sequence(
				Actions.moveTo(40, currentPageBox.getY(), animTimeOnFail),
				Actions.moveTo(0, currentPageBox.getY(), animTimeOnFail),
				Actions.run(onPageChanged)
			)
		);
	}
}
