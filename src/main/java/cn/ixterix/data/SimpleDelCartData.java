/*
 * Lists the work ids to delete from a cart, each wrapped in a small inner object.
 */
package cn.ixterix.data;

import java.io.Serializable;
import java.util.ArrayList;

public class SimpleDelCartData implements Serializable {


	private static final long serialVersionUID = -6737688951883822567L;

	public ArrayList<delWorksId> delWorksId;
    public class delWorksId implements Serializable {


		/**
         * 作品id
         */
        public  int works_id;
    }
}
