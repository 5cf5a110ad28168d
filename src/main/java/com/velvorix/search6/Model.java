/*
 * Turns search, geocoding, POI, place and reverse-geocoding input into relative request strings,
 * sends each through httpRequestWgs, and parses the JSON reply into a Vector of ResultItem. The
 * public search methods only encode their arguments. httpRequestWgs checks the app_id and app_code
 * session properties and picks the endpoint. It then appends the credentials, reads the reply and
 * refills results, shortDescription and the caller's address builder. Those lists and
 * latLonAndRadius are shared state read back through the getters, so they describe only the latest
 * request. A form value equal to its placeholder label, such as "Country" or "Street", counts as
 * unused and is left out of the query.
 */
package com.velvorix.search6;

import com.velvorix.RDF_Viewer.RDFViewerProperties;
import com.velvorix.rdf_psf_lite.Map;

import java.io.InputStream;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;
import java.util.Vector;

import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.node.ArrayNode;

public class Model {
    /**
     * Used when the session has no non-empty "search6.endpoint" property; request paths are
     * appended to it directly, so it must end with a slash.
     */
    private static String DEFAULT_SEARCH_END_POINT = "http://geo.st.nlp.nokia.com/search/6.2/";
    /**
     * Place searches always go here, whatever endpoint is configured.
     */
    private static String DEFAULT_PLACES_END_POINT = "http://places.nlp.nokia.com/places/v1/discover/search/";
    /**
     * httpRequestWgs shows this when either credential property is null or empty, and the request
     * then returns null.
     */
    public final String NO_APP_CREDENTIAL_CONFIGURED_WARNING= "Please enter app_id & app_code in Options -> Settings";

    //Search modes
    private static final String[] modes = {"Search Free",  "Search in View", "Geocoding Freeform", "Geocoding Qualified", "Geocoding Street Intersection", "Place Search", "Reverse Geocoding Address" };
    /**
     * Supplies the logger, message box, map component, HTTP transport and config panel used below.
     */
    Controller controller;
    /**
     * Holds the credentials and the endpoint that setUrl and getUrl write and read.
     */
    RDFViewerProperties userSessionState;
    //State data
    private List<double[]> results  =new ArrayList<double[]>();
    /**
     * Parallel to results: the same index belongs to the same result; both are cleared at the
     * start of every request.
     */
    private List<String> shortDescription  =new ArrayList<String>();
    /**
     * Written only by revGeo as [0] latitude, [1] longitude, [2] radius, and kept until the next
     * revGeo.
     */
    private double[] latLonAndRadius = new double[3];
    
    /**
     * sessionState must be an RDFViewerProperties or the cast throws; cache is not used.
     */
    public Model(Controller controller, Properties sessionState, Map cache ) throws Exception {

        this.controller = controller;
        userSessionState = (RDFViewerProperties)sessionState;

    }
        
    //Returns the latitude, longitude and radius of the last reverse geocoding request
    public double[] latLonRadius() {
        
        // Hands out the field itself, so the caller sees later revGeo writes.
        return latLonAndRadius;
        
    }

    //Returns true if results are empty otherwise false
    public boolean rEmpty() {
        
        // Counts only results that had a coordinate, so a reply whose items all lack positions
        // still gives true while the returned vector has items.
        return results.isEmpty();
        
    }

    //Getter methods
    public List<double[]> getResults() {
        
        // Live list, cleared and refilled by every request.
        return results;
        
    }

    public List<String> getShortDescription() {
        
        return shortDescription;
        
    }
    
    public String[] getModes() {
        
        return modes;
        
    }
         
    
//-------------------->>>>>>>>Search Data<<<<<<<<--------------------------------//
    
    public Vector<ResultItem> searchFreeWgs(String searchText, double[] latLon, StringBuilder address) throws Exception {

        // Creates request URL
        String request = "search.json?searchtext=" + URLEncoder.encode(searchText, "UTF-8");
        // latLon and address are outputs that httpRequestWgs overwrites with the reply's position
        // and labels.
        return httpRequestWgs(request, latLon, address, false);
        
     }

    /**
     * Each corner array is read as {lon, lat}: [1] is sent as latitude and [0] as longitude.
     */
    public Vector<ResultItem> searchInViewWgs(String searchText, double[] upperLeft, double[] lowerRight, double[] latLon, StringBuilder address) throws Exception {
        
        // The bbox is sent as "lat,lon;lat,lon", top left then bottom right, built from index 1 then
        // index 0 of each corner.
        String request = "search.json?searchtext=" + URLEncoder.encode(searchText, "UTF-8") + "&bbox=" + URLEncoder.encode(upperLeft[1] + "," + upperLeft[0] + ";" + lowerRight[1] + "," + lowerRight[0], "ISO-8859-1");

        return httpRequestWgs(request, latLon, address, false);
        
     }

    public Vector<ResultItem> geocodeFreeformWgs(String searchText, double[] latLon, StringBuilder address) throws Exception {

        String request = "geocode.json?searchtext="+ URLEncoder.encode(searchText, "UTF-8"); 
        return httpRequestWgs(request, latLon, address, false);
        
     }
        
    /**
     * Example: country "Germany", city "Berlin" and all others left at their labels gives
     * "geocode.json?country=Germany&city=Berlin"; if every field is a label the request is just
     * "geocode.json?". A null argument throws NullPointerException.
     */
    public Vector<ResultItem> geocodeQualifiedWgs(String country, String state, String county, String city, String zip, String district, String street, String hno, double[] latLon, StringBuilder address) throws Exception {
        
        String searchText = "";
        
        if (!country.equals("Country"))
            searchText += "country="+URLEncoder.encode(country, "UTF-8")+"&";        
        if (!state.equals("State"))
            searchText += "state="+URLEncoder.encode(state, "UTF-8")+"&";        
        if (!county.equals("County"))
        searchText += "county="+URLEncoder.encode(county, "UTF-8")+"&";        
        if (!city.equals("City"))
            searchText += "city="+URLEncoder.encode(city, "UTF-8")+"&";        
        if (!zip.equals("Postal Code"))
            searchText += "postalcode="+URLEncoder.encode(zip, "UTF-8")+"&";        
        if (!district.equals("District"))
            searchText += "district="+URLEncoder.encode(district, "UTF-8")+"&";        
        if (!street.equals("Street"))
            searchText += "street="+URLEncoder.encode(street, "UTF-8")+"&";        
        if (!hno.equals("House Number"))
            searchText += "housenumber="+URLEncoder.encode(hno,"UTF-8")+"&";        
            // Drops the "&" left after the last pair added.
            if(searchText.endsWith("&"))
            searchText = searchText.substring(0,searchText.length()-1);        
        
            String request = "geocode.json?"+searchText;
            return httpRequestWgs(request, latLon, address, false);
        
     }
     
    /**
     * Same placeholder rule as geocodeQualifiedWgs; only the values are URL-encoded, so the keys
     * go out literally as "street[1]" and "street[2]".
     */
    public Vector<ResultItem> geocodeIntersectionWgs(String country, String state, String city, String street1, String street2, boolean inView, double[] upperLeft, double[] lowerRight, double[] latLon, StringBuilder address) throws Exception {
        
        String searchText = "";
        
        if (!country.equals("Country"))
            searchText += "country="+URLEncoder.encode(country, "UTF-8")+"&";        
        if (!state.equals("State"))
            searchText += "state="+URLEncoder.encode(state, "UTF-8")+"&";        
        if (!city.equals("City"))
            searchText += "city="+URLEncoder.encode(city, "UTF-8")+"&";        
        if (!street1.equals("Street 1"))
            searchText += "street[1]="+URLEncoder.encode(street1, "UTF-8")+"&";
        if (!street2.equals("Street 2"))
            searchText += "street[2]="+URLEncoder.encode(street2, "UTF-8")+"&";
            // The trailing "&" must go before the bbox is added, so the bbox joins with a single
            // "&"; with every field a label and inView true the query becomes "?&bbox=...".
            if(searchText.endsWith("&"))
            searchText = searchText.substring(0,searchText.length()-1);            

            if(inView) {
                    searchText += "&bbox=" + URLEncoder.encode(upperLeft[1] + "," + upperLeft[0] + ";" + lowerRight[1] + "," + lowerRight[0], "ISO-8859-1");
                    
            }
            String request = "geocode.json?"+searchText;
            return httpRequestWgs(request, latLon, address, false);

     }
     
     /**
      * Same placeholder rule as the geocoders; the bbox is added only when inView is true.
      */
     public Vector<ResultItem> poiSearchWgs(String poiName, String chainID, String categories, String placeScore, boolean inView, double[] upperLeft, double[] lowerRight, double[] latLon, StringBuilder address) throws Exception {

        String searchText = "";
        
        if (!poiName.equals("POI Name"))
            searchText += "name="+URLEncoder.encode(poiName, "UTF-8")+"&";        
        if (!chainID.equals("Chain ID"))
            searchText += "chainid="+URLEncoder.encode(chainID, "UTF-8")+"&";        
        if (!categories.equals("Category IDs"))
            searchText += "categories="+URLEncoder.encode(categories, "UTF-8")+"&";
        if (!placeScore.equals("Place Score"))
            searchText += "placescore="+URLEncoder.encode(placeScore, "UTF-8")+"&";
            if(searchText.endsWith("&"))
            searchText = searchText.substring(0,searchText.length()-1);            
        
        if(inView) {
                searchText += "&bbox=" + URLEncoder.encode(upperLeft[1] + "," + upperLeft[0] + ";" + lowerRight[1] + "," + lowerRight[0], "ISO-8859-1");
                
        }
        String request = "poisearch.json?"+searchText;
        return httpRequestWgs(request, latLon, address, false);

     }
     
    /**
     * Adds "prox" only when latitude, longitude and radius all differ from their labels; if any
     * one is a label, no proximity is sent.
     */
    public Vector<ResultItem> poiSearchWgs(String poiName, String chainID, String categories, String placeScore, String lat, String lon, String radius, double[] latLon, StringBuilder address) throws Exception {

        String searchText = "";
        
        if (!poiName.equals("POI Name"))
            searchText += "name="+URLEncoder.encode(poiName, "UTF-8")+"&";        
        if (!chainID.equals("Chain ID"))
            searchText += "chainid="+URLEncoder.encode(chainID, "UTF-8")+"&";        
        if (!categories.equals("Category IDs"))
            searchText += "categories="+URLEncoder.encode(categories, "UTF-8")+"&";
        if (!placeScore.equals("Place Score"))
            searchText += "placescore="+URLEncoder.encode(placeScore, "UTF-8")+"&";

        // Example: "52.5", "13.4", "500" becomes prox=52.5%2C13.4%2C500.
        if(!lat.equals("Latitude") &&  !lon.equals("Longitude") && !radius.equals("Radius"))
            searchText += "prox=" + URLEncoder.encode(lat+","+lon+","+radius,"ISO-8859-1")+"&";

            if(searchText.endsWith("&"))
        searchText = searchText.substring(0,searchText.length()-1);            

        String request = "poisearch.json?"+searchText;        
        return httpRequestWgs(request, latLon, address, false);

     }
    /**
     * north, west, south, east and inView are not read; the position comes from the current map
     * centre, and at most 20 items are requested. The string begins with "?" because it is
     * appended to the places endpoint.
     */
    public Vector<ResultItem> placeSearchWithQuery(String query, double north, double west, double south, double east, boolean inView, double[] latLon, StringBuilder address) throws Exception {

            String searchText = "?size=20";
            searchText+="&q=" + URLEncoder.encode( query, "UTF-8");
            searchText+="&at="+controller.mainComponent.getMapComponent().getMapCenterLatWgs()+","+controller.mainComponent.getMapComponent().getMapCenterLonWgs();
            String request = searchText.replace(" ", "+")
                            .replace("\u00df", "ss").replace("\u00e4", "ae").replace("\u00f6", "oe").replace("\u00fc", "ue")
                            .replace("\u00c4", "Ae").replace("\u00d6", "Oe").replace("\u00dc", "Ue");
            return httpRequestWgs(request, latLon, address, true);    
     }
    
     //>>>>>>>>>>>>>>>>>>> Reverse Geocoding
     
     public Vector<ResultItem> revGeo(String lat, String lon, String radius, StringBuilder address) throws Exception {
        
        // Stores lat & long in degrees, radius in meters
        controller.logger.info("\n-----------------------------\n");
        // Stored before the request is sent, so latLonRadius reflects this call even if the
        // request fails.
        latLonAndRadius[0] = Double.parseDouble(lat);
        latLonAndRadius[1] = Double.parseDouble(lon);
        // The radius is parsed as an integer, so "500.5" throws NumberFormatException.
        latLonAndRadius[2] = Integer.parseInt(radius);

        // Creates request URL
        String request= "reversegeocode.json?prox=" + URLEncoder.encode(lat+","+lon+","+radius, "UTF-8") + "&mode=retrieveAddresses&responseattributes=ps,la,dm,mq,mt";
        // A local array: httpRequestWgs writes the result position into it, and it is then
        // dropped.
        double [] latLon = new double[2];
        latLon[0] = Double.parseDouble(lat);
	    latLon[1] = Double.parseDouble(lon);
        return httpRequestWgs(request, latLon, address, false);
    }

    /**
     * Returns null, with the shared state left untouched, when credentials are missing. Otherwise
     * it clears the state, queries the endpoint and parses geocoder replies ("Result" nodes) or
     * place replies ("items" nodes). It fills latLon, results, shortDescription and address along
     * the way.
     */
    private Vector<ResultItem> httpRequestWgs(String request, double[] latLon, StringBuilder address, boolean placesSearch) throws Exception {
        String app_id = userSessionState.getProperty("nlp_app_id");
        String app_code = userSessionState.getProperty("nlp_app_code");
        if (app_id==null || app_id.isEmpty() || app_code==null || app_code.isEmpty()) {
            controller.showMessageBox(NO_APP_CREDENTIAL_CONFIGURED_WARNING, null);
            return null;
        }
        String endPoint = (userSessionState.getProperty("search6.endpoint")!= null && !userSessionState.getProperty("search6.endpoint").isEmpty())? userSessionState.getProperty("search6.endpoint") : DEFAULT_SEARCH_END_POINT;
        if (placesSearch) {
            endPoint = DEFAULT_PLACES_END_POINT;
        }
        request = endPoint + request;
        Vector<ResultItem> resultVector = new Vector<ResultItem>();
        controller.logger.info("\n-----------------------------\n");
        // Clearing happens before the HTTP call, so if the request throws, the lists and address
        // are left empty.
        results.clear();
        shortDescription.clear();
        address.delete(0, address.length());
        if (placesSearch) {
            request += "&Accept=application/json";
        }
        
        // The logged URL masks the credentials; the real values are appended only afterwards.
        controller.logger.info(request + "&app_id=" + "***" + "&app_code=" + "***");
        
        request += "&app_id=" + userSessionState.getProperty("nlp_app_id") + "&app_code=" + userSessionState.getProperty("nlp_app_code");
        
        InputStream is = controller.mainComponent.httpRequest(request, null, null, new String[]{null}, new String[]{null});
        ObjectMapper m = new ObjectMapper();
        JsonNode rootNode = m.readValue(is, JsonNode.class);
        
        if (!placesSearch) {
            // findPath returns the first "Result" field anywhere in the tree; if there is none,
            // the loop runs zero times and an empty vector is returned.
            JsonNode displayNode = rootNode.findPath("Result");
            
            // The index becomes the result id as "0", "1" and so on, and counts results without
            // coordinates too.
            int i=0;
            for (JsonNode cur : displayNode) {
                JsonNode position = cur.findPath("DisplayPosition");
                Coordinate coord = null;
                // Results without both coordinates keep a null Coordinate and are not drawn.
                if(position.get("Longitude")!=null && position.get("Latitude")!=null) {
                    // getValueAsText accepts the coordinate as a JSON number or a string.
                    double lat = Double.parseDouble(position.get("Latitude").getValueAsText());
                    double lng = Double.parseDouble(position.get("Longitude").getValueAsText());
                    // Overwritten for every positioned result, so latLon ends up holding the last
                    // one.
                    latLon[0] = lat;
                    latLon[1] = lng;
                    coord = new Coordinate(lat, lng);
                }
                HashMap<String,String> aProps = new HashMap<String, String>();
                Iterator<String> it = cur.findPath("Address").getFieldNames();
                
                while(it.hasNext()){
                    String k = it.next();
                    // getTextValue gives null for non-text values, so nested Address objects are
                    // stored with a null value.
                    String v = cur.findPath("Address").get(k).getTextValue();
                    aProps.put(k, v);
                }
                // Results without a position reach the vector but not results or shortDescription,
                // so indexes in those lists can differ from vector indexes.
                if (coord != null)
                    addResult(coord, aProps.get("Label"), address);
                resultVector.add(new ResultItem(coord, ""+i, aProps));
                i++;
            }
            return resultVector;
            
        }
        
        JsonNode displayNode = rootNode.findPath("items");

        int i=0;
        for (JsonNode cur : displayNode) {
            Coordinate coord = null;
            // Each item needs a "position" array holding latitude at [0] and longitude at [1].
            ArrayNode coordNode = (ArrayNode)cur.findPath("position");
            double lat = Double.parseDouble(coordNode.get(0).toString());
            double lng = Double.parseDouble(coordNode.get(1).toString());
            // Only the first item sets latLon, unlike the geocoder branch, which keeps the last.
            if (i==0) {
                latLon[0] = lat;
                latLon[1] = lng;
            }
            coord = new Coordinate(lat, lng);
            addResult(coord, cur.path("title").getTextValue(), address);
            String id = "";
            // Uses the id the service sends, or the loop index if there is none.
            if (cur.get("id") != null) {
            	id = cur.get("id").getValueAsText();
            } else {
            	id = ""+i;
            }
            HashMap<String,String> properties = new HashMap<String, String>();
            Iterator<String> it = cur.getFieldNames();
            while(it.hasNext()) {
                String k = it.next();
                // Text values lose their JSON quotes; numbers, arrays and objects keep their JSON form.
                String v = cur.get(k).isTextual() ? cur.get(k).getTextValue() : cur.get(k).toString();
                properties.put(k, v);
            }
            i++;

            resultVector.add(new ResultItem(coord, id, properties));
        }
        return resultVector;
    }
    
    /**
     * Adds a result's {lat, lon} and label, in step, to the state that MapRenderer draws, and the
     * label to the caller's address text, one line each.
     */
    private void addResult(Coordinate coord, String label, StringBuilder address) {
        // coord must not be null; both callers pass only coordinates they have just built.
        results.add(new double[] {coord.getLatitude(), coord.getLongitude()});
        shortDescription.add(label);
        // Newlines go only between labels: "A", then "B", gives "A\nB".
        address.append(address.length() == 0 ? "" : "\n").append(label);
    }

    public void setUrl() {
    	// The text is stored trimmed; an empty value makes httpRequestWgs fall back to the default
    	// endpoint.
    	userSessionState.setProperty( "search6.endpoint", controller.configPanel.urlField.getText().trim());
    }
    
    public  String getUrl() {
        // Null until an endpoint has been set.
        return userSessionState.getProperty( "search6.endpoint");
    }
}
