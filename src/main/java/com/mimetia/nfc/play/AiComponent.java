/*
 * Entity component of type AI that holds a target name and index. reset restores the unset values,
 * null and -1.
 */
package com.mimetia.nfc.play;

import com.belletra.f3d.entity.Component;

import java.util.Random;

public class AiComponent extends Component {
    private static final Random random = new Random(System.currentTimeMillis());

    private String targetName = null;
	private int targetIndex = -1;

    public AiComponent() {
    	
    }
    
    @Override
    public ComponentType getType() {
        return ComponentType.AI;
    }
    
    @Override
	public void reset() {
    	targetName = null;
    	targetIndex = -1;
    }
}
