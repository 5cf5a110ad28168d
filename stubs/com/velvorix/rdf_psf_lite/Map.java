// Stand-in for the map viewer's map data cache: the host program is not part of this project.
package com.velvorix.rdf_psf_lite;

public class Map {
}
