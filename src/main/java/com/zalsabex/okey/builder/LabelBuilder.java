/*
 * Collects label settings through chained calls, and one of the text methods then builds the Label
 * and ends the chain. The text method calls build(), which gets the label from the scene's widget
 * module and applies bounds, the optional color and alignment. It then attaches the label to a
 * parent and turns off touch. Before text is called, with() must supply the scene and bounds()
 * must be set, because build() reads both without a null check.
 */
package com.zalsabex.okey.builder;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.zalsabex.support.gdx.base.GdxScene;

public class LabelBuilder {
    GdxScene scene;
    GdxScene parentScene;
    Group parentGroup;
    Label label;

    String text;
    int size;
    String font;
    Rectangle bound;
    /**
     * The value -1 means no alignment was given, so build() keeps the label's default alignment.
     */
    int alignment = -1;
    Color color;

    public LabelBuilder with(GdxScene scene) {
        this.scene = scene;
        return this;
    }

    public LabelBuilder into(GdxScene scene) {
        this.parentScene = scene;
        return this;
    }

    /**
     * If both a group and a scene are given, build() adds the label only to the group.
     */
    public LabelBuilder into(Group group) {
        this.parentGroup = group;
        return this;
    }

    public LabelBuilder bounds(float x, float y, float width, float height) {
        this.bound = new Rectangle(x, y, width, height);
        return this;
    }


    public LabelBuilder font(String font) {
        this.font = font;
        return this;
    }

    public LabelBuilder alignment(int alignment) {
        this.alignment = alignment;
        return this;
    }

    public LabelBuilder color(Color color) {
        this.color = color;
        return this;
    }

    public LabelBuilder color(float r, float g, float b, float a) {
        this.color = new Color(r, g, b, a);
        return this;
    }

    /**
     * Replaces any color set earlier; passing null means build() applies no color at all.
     */
    public Label text(String text, int size, Color color) {
        this.text = text;
        this.size = size;
        this.color = color;
        return build();
    }

    public Label text(String text, int size) {
        this.text = text;
        this.size = size;
        return build();
    }

    /**
     * Fields stay set after a build, so calling text again makes a second label with the same
     * settings.
     */
    private Label build() {
        if (font != null) {
            label = scene.widgetModule.newLabel(text, size, font);
        } else {
            label = scene.widgetModule.newLabel(text, size);
        }
        label.setBounds(bound.x, bound.y, bound.width, bound.height);
        if (color != null) {
            label.setColor(color);
        }
        if (alignment != -1) {
            label.setAlignment(alignment);
        }

        if (parentGroup != null) {
            parentGroup.addActor(label);
        } else if (parentScene != null) {
            parentScene.addActor(label);
        }
        // With touch disabled, the label does not take touch events, so they reach the actors
        // beneath it.
        label.setTouchable(Touchable.disabled);
        return label;
    }
}
