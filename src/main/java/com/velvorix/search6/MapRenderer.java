/*
 * Draws the current search results on the map. The constructor registers the instance as a map
 * workflow element at 300. On each render pass it plots every result point in red, labelled with
 * its short description, then draws a gray circle from the model's centre and radius. Nothing is
 * drawn while the model reports no results.
 */
package com.velvorix.search6;

import com.velvorix.RDF_Viewer.RDFViewerComponent;
import com.velvorix.rdf_psf_lite.renderer.MDContext;
import com.velvorix.rdf_psf_lite.renderer.MDWorkflowElement;

import java.awt.BasicStroke;
import java.awt.Color;

public class MapRenderer implements MDWorkflowElement
{
    private RDFViewerComponent mainComponent;
    private Model model;

	private static final java.awt.Stroke POINT_STROKE = new BasicStroke(7.0f);

    //============================================================================
    //									Ctor
    //============================================================================

    public MapRenderer (RDFViewerComponent mainComponent, Model model)
    {
        this.mainComponent = mainComponent;
        this.model = model;

        // Registering here means that constructing the renderer is enough; the caller does not
        // need to keep the reference.
        this.mainComponent.getMapComponent().addWorkflowElement(this, 300);
    }

    //============================================================================
    //									Rendering
    //============================================================================

    public void render (MDContext context) throws Exception
    {
		if ( model.rEmpty())
			return;
		java.util.List<double[]> rets = model.getResults();
		// Descriptions are read by the same index as results, so this list needs at least as many
		// entries as there are points, or get throws.
		java.util.List<String> descs = model.getShortDescription();
		int i = 0;
		for (double[] cur : rets) {
			context.renderPoint(cur[0], cur[1], Color.RED, 
					Color.BLACK, POINT_STROKE, 
					descs.get(i), 2200, null);
			i++;
		}
		// Expects at least three values: two coordinates, then the radius. The circle is drawn
		// after the points.
		double[] latlon = model.latLonRadius();
		context.renderCircle(latlon[0], latlon[1], latlon[2], 
				Color.GRAY, Color.BLACK, POINT_STROKE);
    }
}
