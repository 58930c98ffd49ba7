/*
 * Shows a horizontal step indicator as a grid. A list of titles and a current step number are
 * turned into FlowVO items, which TaskFlowAdapter renders. Changing the titles or the step number
 * through the setters does nothing visible until update() is called.
 */
package com.welvevio.sszlib.widget.flowview;

import android.content.Context;
import android.util.AttributeSet;

import com.welvevio.libs.widget.CoexitGridView;

import java.util.ArrayList;
import java.util.List;

public class FlowView extends CoexitGridView {
    private TaskFlowAdapter adapter;
    private int stepNumber = 1;
    private String[] flowArray = new String[]{"第1步", "第2步", "第3步", "第4步", "提交"};
    private List<FlowVO> flowList = new ArrayList<FlowVO>();

    public FlowView(Context context) {
        // The attributes are null here, so stepNumber keeps its default of 1 and only the first
        // step is marked.
        super(context, null);
        initView();
    }

    public FlowView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        // Reads a "stepNumber" attribute that has no namespace, falling back to 1 when it is
        // absent.
        stepNumber = attrs.getAttributeIntValue(null, "stepNumber", 1);
        initView();
    }

    public FlowView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        stepNumber = attrs.getAttributeIntValue(null, "stepNumber", 1);
        initView();
    }

    private void initView() {
        initData();
        adapter = new TaskFlowAdapter(getContext(), flowList);
        setAdapter(adapter);
    }

    /**
     * Marks every step whose index is below stepNumber, and lights the right line of each marked
     * step except the last marked one. For example, with five titles and stepNumber 3, steps 0 to
     * 2 are marked and the right lines of steps 0 and 1 are lit. With stepNumber 0 nothing is
     * marked.
     */
    private void initData() {
        flowList.clear();
        for (int i = 0; i < flowArray.length; i++) {
            FlowVO vo = new FlowVO();
            vo.setTitle(flowArray[i]);
            if (i < stepNumber) {
                vo.setChoice(true);
                if (i != stepNumber - 1) {
                    vo.setRightChoice(true);
                }
            }
            flowList.add(vo);
        }
    }

    public void setFlowArray(String[] flowArray) {
        this.flowArray = flowArray;
    }

    public void setStepNumber(int stepNumber) {
        this.stepNumber = stepNumber;
    }

    /**
     * The list is rebuilt from the current titles and step number, then handed to the adapter so
     * the views are redrawn.
     */
    public void update() {
        initData();
        adapter.updateReplace(flowList);
    }

}
