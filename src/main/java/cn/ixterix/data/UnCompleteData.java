/*
 * Holds one unfinished work: its time, id, work, template, product and specification, plus
 * selection and finished flags.
 */
package cn.ixterix.data;

import java.io.Serializable;

public class UnCompleteData implements Serializable {


	private static final long serialVersionUID = 3385040589157620034L;
	public String create_time;

    public WorksData works;
    public TemplateData template;
    public ProductData product;
    public AttributeData attribute;
    public int works_id;
    public boolean is_selected;
    /**
     * A boxed Boolean, so it can be null, and unboxing a null throws NullPointerException.
     */
    public Boolean is_show;
    public boolean is_finished;
}
