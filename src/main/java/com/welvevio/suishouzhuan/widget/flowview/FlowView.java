/*
 * Shows a row of progress steps in a grid. Each label in stepNames becomes a FlowStep, marked
 * reached and passed according to stepNumber, and the list feeds a FlowAdapter. The setters only
 * store values; refresh rebuilds the list and hands it to the adapter.
 */
package com.welvevio.suishouzhuan.widget.flowview;

import android.content.Context;
import android.util.AttributeSet;

import com.welvevio.libs.widget.CoexitGridView;

import java.util.ArrayList;
import java.util.List;

public class FlowView extends CoexitGridView {

	private int stepNumber = 1;

	private String[] stepNames = new String[] { "第1步", "第2步", "第3步", "第4步", "提交" };

	private FlowAdapter adapter;

	private List<FlowStep> steps = new ArrayList<FlowStep>();

	public FlowView(Context context) {
		super(context, null);
		setup();
	}

	public FlowView(Context context, AttributeSet attrs) {
		super(context, attrs, 0);
		// Reads stepNumber from the XML attributes with no namespace, defaulting to 1.
		stepNumber = attrs.getAttributeIntValue(null, "stepNumber", 1);
		setup();
	}

	public FlowView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		stepNumber = attrs.getAttributeIntValue(null, "stepNumber", 1);
		setup();
	}

	private void setup() {
		buildSteps();
		adapter = new FlowAdapter(getContext(), steps);
		setAdapter(adapter);
	}

	private void buildSteps() {
		// The same list instance is cleared and refilled, so the adapter keeps pointing at it.
		steps.clear();
		FlowStep step = null;
		for (int j = 0; j < stepNames.length; j++) {
			step = new FlowStep();
			step.setName(stepNames[j]);
			// With stepNumber 3, steps 0 and 1 are reached and passed, step 2 is reached only, and
			// steps 3 and 4 are neither.
			if (j < stepNumber) {
				step.setReached(true);
				// every reached step except the current one is passed
				if (j != stepNumber - 1) {
					step.setPassed(true);
				}
			}
			steps.add(step);
		}
	}

	public void setStepNames(String[] stepNames) {
		// Takes effect only on the next refresh.
		this.stepNames = stepNames;
	}

	public void setStepNumber(int stepNumber) {
		// Also needs refresh to change what is drawn.
		this.stepNumber = stepNumber;
	}

	public void refresh() {
		buildSteps();
		adapter.updateSteps(steps);
	}
}
