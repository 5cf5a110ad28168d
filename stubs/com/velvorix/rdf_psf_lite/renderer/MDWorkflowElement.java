// Stand-in for the map viewer's render workflow API: the host program is not part of this project.
package com.velvorix.rdf_psf_lite.renderer;

/**
 * A step of the map's rendering; the map runs its elements in their order on every paint.
 */
public interface MDWorkflowElement {
	void render(MDContext context) throws Exception;
}
