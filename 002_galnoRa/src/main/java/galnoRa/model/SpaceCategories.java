/*
 * Two static lookup tables for photo and video tagging. categoriesFor maps each space name to
 * "Interior", "Exterior" or "" for one property or media type, and merges every type's table when
 * the type string matches no case. requirementsFor builds, for one package type, the ordered list
 * of space requirements a tagged set is checked against. Each requirement carries the tag name
 * "space", a list of space names and two integers. The methods share no state and may be called in
 * any order. They meet only through space-name strings: every name used in requirementsFor is also
 * a key in some categoriesFor table, so a change to a name must be made in both places.
 */
package galnoRa.model;

import galnoRa.support.TaggerConstants.PackageType;
import zallaDex.PropertyTypes;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Maps space names to their interior/exterior category, and lists the spaces each package type must cover.
 */

public class SpaceCategories {
    /**
     * Builds a new category table on every call; nothing is cached, so callers that look up many
     * names should keep the returned map. A space type matching a case yields just that case's
     * table. Walkthrough Videos and an unmatched string are assembled by calling this method
     * again, so one request can build several tables. Example: "Aerial Images" returns 12 entries,
     * all "Exterior", and "Kitchen" is absent, so get("Kitchen") on that map returns null.
     */
    public static Map<String, String> categoriesFor(String spaceType) {

        // The map is local to this call and is returned to the caller, who may change it without
        // affecting any later call.
        Map<String, String> catMap = new HashMap<>();


        // A String switch compares with equals, so the match is exact and case-sensitive:
        // "residential" or a stray trailing space matches no case and falls to the merged default
        // table instead of failing. Passing null throws NullPointerException here, before any
        // entry is added.
        switch (spaceType) {
            // Still-image aerial names. Several of them ("Exterior Front", "Backyard", "Pool",
            // "Views", "Barn", "Sport Court", "Lake") reuse names from the ground-level tables,
            // and each is marked "Exterior" here as well.
            case "Aerial Images":
                catMap.put("Exterior Front", "Exterior");
                catMap.put("Exterior Side", "Exterior");
                catMap.put("Exterior Rear", "Exterior");
                catMap.put("Backyard", "Exterior");
                catMap.put("Pool", "Exterior");
                catMap.put("Sport Court", "Exterior");
                catMap.put("Lake", "Exterior");
                catMap.put("Views", "Exterior");
                catMap.put("Barn", "Exterior");
                catMap.put("Lot", "Exterior");
                catMap.put("Green Space", "Exterior");
                catMap.put("Satellite", "Exterior");
                break;
            // Drone-move names, all "Exterior". Nine of these 13 are the names required by the
            // AERIAL_VIDEOS package in requirementsFor; "Patio Fly Over", "Backyard Fly Over",
            // "Rear Fly Out" and "Driveway Fly Over" are categorised here but required by no
            // package below.
            case "Aerial Videos":
                catMap.put("Front Fly In", "Exterior");
                catMap.put("Front Side Slide", "Exterior");
                catMap.put("Front Blast Off", "Exterior");
                catMap.put("Front-Rear 180 Orbit", "Exterior");
                catMap.put("Rear Fly In", "Exterior");
                catMap.put("Rear Side Slide", "Exterior");
                catMap.put("Patio Fly Over", "Exterior");
                catMap.put("Backyard Fly Over", "Exterior");
                catMap.put("Rear Blast Off", "Exterior");
                catMap.put("Rear Fly Out", "Exterior");
                catMap.put("Rear-Front 180 Orbit", "Exterior");
                catMap.put("Front Fly Out", "Exterior");
                catMap.put("Driveway Fly Over", "Exterior");
                break;
            // Walkthrough clips can show any residential room, so this table is the full
            // Residential table plus four walking-specific names.
            case "Walkthrough Videos":
                // The Residential entries are copied in first so the puts below are applied last.
                // A put for a key that Residential also has would replace the Residential value.
                // None of the four names below is a Residential key, so the result is the
                // Residential table plus exactly four entries.
                catMap.putAll(categoriesFor("Residential"));
                // "Walking" and "Walking Rear Exit" are "Interior", while "Walking Exterior Front
                // Entry" is "Exterior". Each walking name carries its own category and is not
                // derived from the Residential room it mentions.
                catMap.put("Walking","Interior");
                catMap.put("Walking Exterior Front Entry", "Exterior");
                catMap.put("Walking Interior Front Entry", "Interior");
                catMap.put("Walking Rear Exit", "Interior");
                break;
            // The largest table. It is also reused by the Walkthrough Videos case and by the
            // default merge, so an edit here changes three results. Its keys include every name
            // the residential, 10-, 15-, 25- and 35-image packages require in requirementsFor.
            case "Residential":
                catMap.put("Exterior Front", "Exterior");
                catMap.put("Front Patio", "Exterior");
                catMap.put("Front Porch", "Exterior");
                catMap.put("Exterior Front Entry", "Exterior");
                catMap.put("Undefined", "Interior");
                catMap.put("Lobby", "Interior");
                catMap.put("Interior Front Entry", "Interior");
                catMap.put("Foyer", "Interior");
                catMap.put("Great Room", "Interior");
                catMap.put("Living Room", "Interior");
                catMap.put("Living Room Bar", "Interior");
                catMap.put("Dining Room", "Interior");
                catMap.put("Office", "Interior");
                catMap.put("Study", "Interior");
                catMap.put("Kitchen", "Interior");
                catMap.put("Butler's Pantry", "Interior");
                catMap.put("Breakfast Area", "Interior");
                catMap.put("Family Room", "Interior");
                catMap.put("Family Room Bar", "Interior");
                catMap.put("Powder Room", "Interior");
                catMap.put("Primary Bedroom", "Interior");
                catMap.put("Primary Bedroom Powder Room", "Interior");
                catMap.put("Primary Bedroom Closet", "Interior");
                catMap.put("Primary Bedroom Sitting Room", "Interior");
                // This name starts with "Primary Bedroom" but is "Exterior", unlike its
                // neighbours. Code that needs a category must look the full name up here and not
                // infer it from a prefix.
                catMap.put("Primary Bedroom Balcony", "Exterior");
                catMap.put("Primary Bathroom", "Interior");
                catMap.put("Bedroom", "Interior");
                catMap.put("Bunk Room", "Interior");
                catMap.put("Bathroom", "Interior");
                catMap.put("Stairway", "Interior");
                catMap.put("Laundry Room", "Interior");
                catMap.put("Sunroom", "Interior");
                catMap.put("Mudroom", "Interior");
                catMap.put("Ski Locker", "Interior");
                catMap.put("Interior Hot Tub", "Interior");
                catMap.put("Interior Pool", "Interior");
                // Garages have a separate "Garage Interior" and "Garage Exterior" key, so a garage
                // photo's category depends on which of the two names it was tagged with.
                catMap.put("Garage Interior", "Interior");
                catMap.put("Balcony", "Exterior");
                catMap.put("Deck", "Exterior");
                catMap.put("Patio", "Exterior");
                catMap.put("Exterior Hot Tub", "Exterior");
                catMap.put("Backyard", "Exterior");
                catMap.put("Gazebo", "Exterior");
                catMap.put("Exterior Rear", "Exterior");
                catMap.put("Exterior Side", "Exterior");
                catMap.put("Garage Exterior", "Exterior");
                catMap.put("Carport", "Exterior");
                catMap.put("Bedroom Balcony", "Exterior");
                catMap.put("Lounge", "Interior");
                catMap.put("Lounge Bar", "Interior");
                catMap.put("Landing", "Interior");
                catMap.put("Wetbar", "Interior");
                catMap.put("Bar", "Interior");
                catMap.put("Recreation Room", "Interior");
                catMap.put("Wine Cellar", "Interior");
                catMap.put("Home Theater", "Interior");
                catMap.put("Media Room", "Interior");
                catMap.put("Exercise Room", "Interior");
                catMap.put("Jack and Jill Bathroom", "Interior");
                catMap.put("Closet", "Interior");
                catMap.put("Loft", "Interior");
                catMap.put("Hallway", "Interior");
                catMap.put("Unfinished", "Interior");
                catMap.put("Kitchenette", "Interior");
                catMap.put("Mother in Law Suite", "Interior");
                catMap.put("All Seasons Room", "Interior");
                catMap.put("Bonus Room", "Interior");
                catMap.put("Courtyard", "Exterior");
                catMap.put("Exterior Pool", "Exterior");
                catMap.put("Barn", "Exterior");
                catMap.put("Arena", "Exterior");
                catMap.put("Views", "Exterior");
                catMap.put("Garden", "Exterior");
                catMap.put("Fire Pit", "Exterior");
                catMap.put("Atrium", "Exterior");
                catMap.put("Corral", "Exterior");
                catMap.put("Dog Run", "Exterior");
                catMap.put("Sport Court", "Exterior");
                catMap.put("Streetscapes", "Exterior");
                // Besides the existing comment, a lookup here returns "" rather than null. A
                // caller testing only for null treats this space as categorised.
                catMap.put("Amenities", ""); // could be interior or exterior

                // Close-up shot names. The bare "Detail" and every room-specific variant in this
                // group are "Interior".
                catMap.put("Detail", "Interior");
                catMap.put("Kitchen Detail", "Interior");
                catMap.put("Bathroom Detail", "Interior");
                catMap.put("Lighting Detail", "Interior");
                catMap.put("Stairway Detail", "Interior");
                catMap.put("Fireplace Detail", "Interior");
                catMap.put("Living Room Detail", "Interior");
                catMap.put("Family Room Detail", "Interior");
                catMap.put("Primary Bathroom Detail", "Interior");
                catMap.put("Primary Bedroom Detail", "Interior");
                catMap.put("Bedroom Detail", "Interior");

                // Feature shot names, keyed per room like the Detail group. Most are "Interior";
                // the Deck and Patio features are the exceptions and follow their parent spaces,
                // which are "Exterior" above.
                catMap.put("Feature", "Interior");
                catMap.put("Living Room Feature", "Interior");
                catMap.put("Kitchen Feature", "Interior");
                catMap.put("Family Room Feature", "Interior");
                catMap.put("Primary Bedroom Feature", "Interior");
                catMap.put("Primary Bathroom Feature", "Interior");
                // Deck Feature and Patio Feature are the only "Exterior" entries in the Feature
                // group, matching "Deck" and "Patio" themselves.
                catMap.put("Deck Feature", "Exterior");
                catMap.put("Patio Feature", "Exterior");
                catMap.put("Dining Room Feature", "Interior");
                catMap.put("Breakfast Area Feature", "Interior");
                catMap.put("Great Room Feature", "Interior");
                catMap.put("Bedroom Feature", "Interior");
                catMap.put("Bathroom Feature", "Interior");
                catMap.put("Lounge Feature", "Interior");

                break;
            // Commercial office table, 14 entries. Industrial repeats all 14 with the same values
            // and adds only "Loading Dock", so a change to a shared name usually has to be made in
            // both blocks.
            case "Office / Retail":
                catMap.put("Undefined", "Interior");
                catMap.put("Exterior Front", "Exterior");
                catMap.put("Exterior Front Entry", "Exterior");
                catMap.put("Interior Front Entry", "Interior");
                catMap.put("Lobby", "Interior");
                catMap.put("Reception Area", "Interior");
                catMap.put("Elevators", "Interior");
                catMap.put("Suite", "Interior");
                catMap.put("Conference Area", "Interior");
                catMap.put("Kitchen Facilities", "Interior");
                catMap.put("Office", "Interior");
                catMap.put("Picnic Area", "Exterior");
                catMap.put("Views", "Exterior");
                // "Exterior" is both a key and a value here. A space literally tagged "Exterior"
                // maps to the "Exterior" category.
                catMap.put("Exterior", "Exterior");

                break;

            // Same entries as Office / Retail plus one. Example: get("Loading Dock") is "Exterior"
            // for this type but null for Office / Retail.
            case "Industrial":
                catMap.put("Undefined", "Interior");
                catMap.put("Exterior Front", "Exterior");
                catMap.put("Exterior Front Entry", "Exterior");
                catMap.put("Interior Front Entry", "Interior");
                catMap.put("Lobby", "Interior");
                catMap.put("Reception Area", "Interior");
                catMap.put("Elevators", "Interior");
                catMap.put("Suite", "Interior");
                catMap.put("Conference Area", "Interior");
                catMap.put("Kitchen Facilities", "Interior");
                catMap.put("Office", "Interior");
                // The one name this table has that Office / Retail lacks.
                catMap.put("Loading Dock", "Exterior");
                catMap.put("Picnic Area", "Exterior");
                catMap.put("Views", "Exterior");
                catMap.put("Exterior", "Exterior");
                break;

            // Both labels fall through to one shared block and receive identical tables. Adding a
            // break between them would leave the first label with an empty map.
            case "Multifamily":
            case "VRM":
                catMap.put("Undefined", "Interior");
                catMap.put("Sign", "Exterior");
                catMap.put("Exterior Front", "Exterior");
                catMap.put("Interior Front Entry", "Interior");
                catMap.put("Lobby", "Interior");
                catMap.put("Leasing Office", "Interior");
                catMap.put("Clubhouse", "Interior");
                catMap.put("Exercise Room", "Interior");
                catMap.put("Internet Cafe", "Interior");
                catMap.put("Library", "Interior");
                catMap.put("Laundry Room", "Interior");
                catMap.put("Interior Pool", "Interior");
                catMap.put("Interior Hot Tub", "Interior");
                catMap.put("Living Room", "Interior");
                catMap.put("Dining Room", "Interior");
                catMap.put("Kitchen", "Interior");
                catMap.put("Breakfast Area", "Interior");
                catMap.put("Office", "Interior");
                catMap.put("Powder Room", "Interior");
                catMap.put("Primary Bedroom", "Interior");
                catMap.put("Primary Bathroom", "Interior");
                catMap.put("Bedroom", "Interior");
                catMap.put("Bathroom", "Interior");
                catMap.put("Garage Interior", "Interior");
                catMap.put("In Unit Laundry", "Interior");
                catMap.put("Stairway", "Interior");
                catMap.put("Landing", "Interior");
                catMap.put("Balcony", "Exterior");
                catMap.put("Patio", "Exterior");
                catMap.put("Garage Exterior", "Exterior");
                // Besides the existing comment, "" here means the "Common Area" key is present,
                // unlike a name missing from the table.
                catMap.put("Common Area", ""); // could be interior or exterior
                catMap.put("Carport", "Exterior");
                catMap.put("Exterior", "Exterior");
                catMap.put("Grill", "Exterior");
                catMap.put("Views", "Exterior");
                catMap.put("Lake", "Exterior");
                catMap.put("Gazebo", "Exterior");
                catMap.put("Playground", "Exterior");
                catMap.put("Tennis Courts", "Exterior");
                catMap.put("Basketball Court", "Exterior");
                catMap.put("Exterior Pool", "Exterior");
                catMap.put("Exterior Hot Tub", "Exterior");
                catMap.put("Bike Path", "Exterior");
                break;
            // Any string no case matches, including a misspelt or differently-cased known type,
            // receives the union of every listed type's table.
            default:
                // The list of type names comes from the external PropertyTypes.ALL constant. Each
                // element is passed straight back into this method, so each element is expected to
                // match one of the cases above.
                String[] allTypes = PropertyTypes.ALL;
                for (String type : allTypes) {
                    // putAll copies in array order. For a name present in several tables, the
                    // value from the type later in the array is the one kept. For example, "Views"
                    // is "Exterior" in every table that has it, so its merged value is "Exterior"
                    // whatever the order.
                    catMap.putAll(categoriesFor(type));
                }

        }

        // Returned even when no entries were added. A caller therefore always gets a map, possibly
        // empty, rather than null.
        return catMap;
    }

    /**
     * Builds the coverage rules for one package type as an ordered list of TagRequirement objects.
     * Every object built here uses the tag name "space", a list of space names, and two integers.
     * The fourth integer is 100000 in every requirement except those built with (0, 0). The list
     * order follows the order of the add calls, with the walkthrough-with-outdoors case appending
     * its extra rule after the inherited ones.
     */
    public static List <TagRequirement> requirementsFor (PackageType coverage) {
        // A new list per call, so a caller adding or removing requirements does not change what
        // the next call returns.
        List<TagRequirement> coverageList = new ArrayList<TagRequirement>();


        // An enum switch on a null coverage throws NullPointerException. There is no default
        // branch, so a PackageType value with no case here returns an empty list rather than
        // failing.
        switch (coverage) {
            // Eight requirements. The third arguments are 2, 1, 2, 3, 2, 2, 1 and 1, adding up to
            // 14.
            case BASIC_RESIDENTIAL:
                // Declared in this first case but, by Java's scoping rules, visible in every later
                // case of the same switch. The later cases only assign it, and each must assign
                // before use because the declaration's initialiser runs only when this case is
                // taken.
                List<String> spaceChoices = new ArrayList<>();
                spaceChoices.add("Exterior Front");
                // Argument order is tag name, space-name list, then two integers. Here the
                // integers are 2 and 100000.
                coverageList.add(new TagRequirement("space", spaceChoices, 2, 100000));
                // A fresh list is made before each requirement instead of reusing one. The
                // previous requirement was handed the old list object, so further adds cannot
                // reach it. Clearing and refilling the same list would share one list object
                // across every requirement built from it.
                spaceChoices = new ArrayList<>();
                spaceChoices.add("Exterior Front Entry");
                coverageList.add(new TagRequirement("space", spaceChoices, 1, 100000));
                spaceChoices = new ArrayList<>();
                spaceChoices.add("Living Room");
                coverageList.add(new TagRequirement("space", spaceChoices, 2, 100000));
                spaceChoices = new ArrayList<>();
                spaceChoices.add("Kitchen");
                coverageList.add(new TagRequirement("space", spaceChoices, 3, 100000));
                spaceChoices = new ArrayList<>();
                spaceChoices.add("Primary Bedroom");
                coverageList.add(new TagRequirement("space", spaceChoices, 2, 100000));
                spaceChoices = new ArrayList<>();
                spaceChoices.add("Primary Bathroom");
                coverageList.add(new TagRequirement("space", spaceChoices, 2, 100000));
                spaceChoices = new ArrayList<>();
                spaceChoices.add("Views");
                spaceChoices.add("Patio");
                spaceChoices.add("Deck");
                spaceChoices.add("Balcony");
                // These four names are passed in one list, forming a single requirement with third
                // argument 1, rather than four separate requirements.
                coverageList.add(new TagRequirement("space", spaceChoices, 1, 100000));
                spaceChoices = new ArrayList<>();
                spaceChoices.add("Backyard");
                spaceChoices.add("Exterior Rear");
                coverageList.add(new TagRequirement("space", spaceChoices, 1, 100000));
                break;

            // The same eight space groups as BASIC_RESIDENTIAL, in the same order, with smaller
            // third arguments. Kitchen drops from 3 to 2 and the 2s drop to 1, so the total goes
            // from 14 to 9.
            case MINI_RESIDENTIAL:
                // Assignment only; the variable was declared in the BASIC_RESIDENTIAL case.
                // Deleting or moving that declaration would break every case that follows.
                spaceChoices = new ArrayList<>();
                spaceChoices.add("Exterior Front");
                coverageList.add(new TagRequirement("space", spaceChoices, 1, 100000));
                spaceChoices = new ArrayList<>();
                spaceChoices.add("Exterior Front Entry");
                coverageList.add(new TagRequirement("space", spaceChoices, 1, 100000));
                spaceChoices = new ArrayList<>();
                spaceChoices.add("Living Room");
                coverageList.add(new TagRequirement("space", spaceChoices, 1, 100000));
                spaceChoices = new ArrayList<>();
                spaceChoices.add("Kitchen");
                coverageList.add(new TagRequirement("space", spaceChoices, 2, 100000));
                spaceChoices = new ArrayList<>();
                spaceChoices.add("Primary Bedroom");
                coverageList.add(new TagRequirement("space", spaceChoices, 1, 100000));
                spaceChoices = new ArrayList<>();
                spaceChoices.add("Primary Bathroom");
                coverageList.add(new TagRequirement("space", spaceChoices, 1, 100000));
                spaceChoices = new ArrayList<>();
                spaceChoices.add("Views");
                spaceChoices.add("Patio");
                spaceChoices.add("Deck");
                spaceChoices.add("Balcony");
                coverageList.add(new TagRequirement("space", spaceChoices, 1, 100000));
                spaceChoices = new ArrayList<>();
                spaceChoices.add("Backyard");
                spaceChoices.add("Exterior Rear");
                coverageList.add(new TagRequirement("space", spaceChoices, 1, 100000));
                break;
            // Six requirements adding up to 7, with Kitchen at 2. Unlike the residential packages,
            // it has no front-entry or rear requirement, and the outdoor group is Backyard, Patio
            // or Deck.
            case RESIDENTIAL_PATHLIGHT:
                spaceChoices = new ArrayList<>();
                spaceChoices.add("Exterior Front");
                coverageList.add(new TagRequirement("space", spaceChoices, 1, 100000));
                // Three outdoor names grouped into one requirement with third argument 1.
                spaceChoices = new ArrayList<>();
                spaceChoices.add("Backyard");
                spaceChoices.add("Patio");
                spaceChoices.add("Deck");
                coverageList.add(new TagRequirement("space", spaceChoices, 1, 100000));
                spaceChoices = new ArrayList<>();
                spaceChoices.add("Living Room");
                coverageList.add(new TagRequirement("space", spaceChoices, 1, 100000));
                spaceChoices = new ArrayList<>();
                spaceChoices.add("Kitchen");
                coverageList.add(new TagRequirement("space", spaceChoices, 2, 100000));
                spaceChoices = new ArrayList<>();
                spaceChoices.add("Primary Bedroom");
                coverageList.add(new TagRequirement("space", spaceChoices, 1, 100000));
                spaceChoices = new ArrayList<>();
                spaceChoices.add("Primary Bathroom");
                coverageList.add(new TagRequirement("space", spaceChoices, 1, 100000));
                break;
            // Nine single-name requirements, all taken from the Aerial Videos table in
            // categoriesFor. "Front Fly In" has 2 and each of the others has 1, adding up to 10.
            case AERIAL_VIDEOS:
                spaceChoices = new ArrayList<>();
                spaceChoices.add("Front Fly In");
                coverageList.add(new TagRequirement("space", spaceChoices, 2, 100000));
                spaceChoices = new ArrayList<>();
                spaceChoices.add("Front Side Slide");
                coverageList.add(new TagRequirement("space", spaceChoices, 1, 100000));
                spaceChoices = new ArrayList<>();
                spaceChoices.add("Front Blast Off");
                coverageList.add(new TagRequirement("space", spaceChoices, 1, 100000));
                spaceChoices = new ArrayList<>();
                spaceChoices.add("Front-Rear 180 Orbit");
                coverageList.add(new TagRequirement("space", spaceChoices, 1, 100000));
                spaceChoices = new ArrayList<>();
                spaceChoices.add("Rear-Front 180 Orbit");
                coverageList.add(new TagRequirement("space", spaceChoices, 1, 100000));
                spaceChoices = new ArrayList<>();
                spaceChoices.add("Rear Fly In");
                coverageList.add(new TagRequirement("space", spaceChoices, 1, 100000));
                spaceChoices = new ArrayList<>();
                spaceChoices.add("Rear Side Slide");
                coverageList.add(new TagRequirement("space", spaceChoices, 1, 100000));
                spaceChoices = new ArrayList<>();
                spaceChoices.add("Rear Blast Off");
                coverageList.add(new TagRequirement("space", spaceChoices, 1, 100000));
                spaceChoices = new ArrayList<>();
                spaceChoices.add("Front Fly Out");
                coverageList.add(new TagRequirement("space", spaceChoices, 1, 100000));
                break;
            // Five single-name aerial requirements with larger numbers: 3 each for Fly In, Fly
            // Out, Orbit and Blast Off, and 2 for Side Slide, adding up to 14. Rear moves are not
            // included.
            case LENNAR_AERIAL_VIDEOS:
                spaceChoices = new ArrayList<>();
                spaceChoices.add("Front Fly In");
                coverageList.add(new TagRequirement("space", spaceChoices, 3, 100000));
                spaceChoices = new ArrayList<>();
                spaceChoices.add("Front Fly Out");
                coverageList.add(new TagRequirement("space", spaceChoices, 3, 100000));
                spaceChoices = new ArrayList<>();
                spaceChoices.add("Front Side Slide");
                coverageList.add(new TagRequirement("space", spaceChoices, 2, 100000));
                spaceChoices = new ArrayList<>();
                spaceChoices.add("Front-Rear 180 Orbit");
                coverageList.add(new TagRequirement("space", spaceChoices, 3, 100000));
                spaceChoices = new ArrayList<>();
                spaceChoices.add("Front Blast Off");
                coverageList.add(new TagRequirement("space", spaceChoices, 3, 100000));
                break;
            // Thirteen requirements whose third arguments add up to 10. Three of them are built
            // with (0, 0): Exterior Front Entry, Foyer and Laundry Room.
            case LENNAR_10_IMAGES:
                spaceChoices = new ArrayList<>();
                spaceChoices.add("Exterior Front");
                coverageList.add(new TagRequirement("space", spaceChoices, 1, 100000));
                spaceChoices = new ArrayList<>();
                spaceChoices.add("Exterior Front Entry");
                // Built with both integers 0, unlike the (1, 100000) and higher pairs around it.
                // The name is still listed in the package.
                coverageList.add(new TagRequirement("space", spaceChoices, 0, 0));
                spaceChoices = new ArrayList<>();
                spaceChoices.add("Foyer");
                coverageList.add(new TagRequirement("space", spaceChoices, 0, 0));
                spaceChoices = new ArrayList<>();
                spaceChoices.add("Living Room");
                coverageList.add(new TagRequirement("space", spaceChoices, 1, 100000));
                spaceChoices = new ArrayList<>();
                spaceChoices.add("Kitchen");
                coverageList.add(new TagRequirement("space", spaceChoices, 1, 100000));
                spaceChoices = new ArrayList<>();
                spaceChoices.add("Breakfast Area");
                coverageList.add(new TagRequirement("space", spaceChoices, 1, 100000));
                spaceChoices = new ArrayList<>();
                spaceChoices.add("Primary Bedroom");
                coverageList.add(new TagRequirement("space", spaceChoices, 1, 100000));
                spaceChoices = new ArrayList<>();
                spaceChoices.add("Primary Bathroom");
                coverageList.add(new TagRequirement("space", spaceChoices, 1, 100000));
                spaceChoices = new ArrayList<>();
                spaceChoices.add("Primary Bedroom Closet");
                coverageList.add(new TagRequirement("space", spaceChoices, 1, 100000));
                spaceChoices = new ArrayList<>();
                spaceChoices.add("Bedroom");
                coverageList.add(new TagRequirement("space", spaceChoices, 1, 100000));
                spaceChoices = new ArrayList<>();
                spaceChoices.add("Bathroom");
                coverageList.add(new TagRequirement("space", spaceChoices, 1, 100000));
                spaceChoices = new ArrayList<>();
                spaceChoices.add("Laundry Room");
                coverageList.add(new TagRequirement("space", spaceChoices, 0, 0));
                spaceChoices = new ArrayList<>();
                spaceChoices.add("Exterior Rear");
                coverageList.add(new TagRequirement("space", spaceChoices, 1, 100000));
                break;
            // Fourteen requirements whose third arguments add up to 15. It keeps the three (0, 0)
            // entries of the 10-image case, raises Living Room, Kitchen, Primary Bedroom and
            // Bedroom to 2, and adds "Bonus Room" with 1.
            case LENNAR_15_IMAGES:
                spaceChoices = new ArrayList<>();
                spaceChoices.add("Exterior Front");
                coverageList.add(new TagRequirement("space", spaceChoices, 1, 100000));
                spaceChoices = new ArrayList<>();
                spaceChoices.add("Exterior Front Entry");
                coverageList.add(new TagRequirement("space", spaceChoices, 0, 0));
                spaceChoices = new ArrayList<>();
                spaceChoices.add("Foyer");
                coverageList.add(new TagRequirement("space", spaceChoices, 0, 0));
                spaceChoices = new ArrayList<>();
                spaceChoices.add("Living Room");
                coverageList.add(new TagRequirement("space", spaceChoices, 2, 100000));
                spaceChoices = new ArrayList<>();
                spaceChoices.add("Kitchen");
                coverageList.add(new TagRequirement("space", spaceChoices, 2, 100000));
                spaceChoices = new ArrayList<>();
                spaceChoices.add("Breakfast Area");
                coverageList.add(new TagRequirement("space", spaceChoices, 1, 100000));
                spaceChoices = new ArrayList<>();
                spaceChoices.add("Bonus Room");
                coverageList.add(new TagRequirement("space", spaceChoices, 1, 100000));
                spaceChoices = new ArrayList<>();
                spaceChoices.add("Primary Bedroom");
                coverageList.add(new TagRequirement("space", spaceChoices, 2, 100000));
                spaceChoices = new ArrayList<>();
                spaceChoices.add("Primary Bathroom");
                coverageList.add(new TagRequirement("space", spaceChoices, 1, 100000));
                spaceChoices = new ArrayList<>();
                spaceChoices.add("Primary Bedroom Closet");
                coverageList.add(new TagRequirement("space", spaceChoices, 1, 100000));
                spaceChoices = new ArrayList<>();
                spaceChoices.add("Bedroom");
                coverageList.add(new TagRequirement("space", spaceChoices, 2, 100000));
                spaceChoices = new ArrayList<>();
                spaceChoices.add("Bathroom");
                coverageList.add(new TagRequirement("space", spaceChoices, 1, 100000));
                spaceChoices = new ArrayList<>();
                spaceChoices.add("Laundry Room");
                coverageList.add(new TagRequirement("space", spaceChoices, 0, 0));
                spaceChoices = new ArrayList<>();
                spaceChoices.add("Exterior Rear");
                coverageList.add(new TagRequirement("space", spaceChoices, 1, 100000));
                break;
            // Eleven requirements whose third arguments add up to 19. It has no (0, 0) entries and
            // omits Exterior Front Entry, Foyer and Laundry Room. Kitchen is 3 here, and Primary
            // Bathroom, Bathroom and Bonus Room are 2.
            case LENNAR_25_IMAGES:
                spaceChoices = new ArrayList<>();
                spaceChoices.add("Exterior Front");
                coverageList.add(new TagRequirement("space", spaceChoices, 1, 100000));
                spaceChoices = new ArrayList<>();
                spaceChoices.add("Living Room");
                coverageList.add(new TagRequirement("space", spaceChoices, 2, 100000));
                spaceChoices = new ArrayList<>();
                spaceChoices.add("Kitchen");
                coverageList.add(new TagRequirement("space", spaceChoices, 3, 100000));
                spaceChoices = new ArrayList<>();
                spaceChoices.add("Breakfast Area");
                coverageList.add(new TagRequirement("space", spaceChoices, 1, 100000));
                spaceChoices = new ArrayList<>();
                spaceChoices.add("Primary Bedroom");
                coverageList.add(new TagRequirement("space", spaceChoices, 2, 100000));
                spaceChoices = new ArrayList<>();
                spaceChoices.add("Primary Bathroom");
                coverageList.add(new TagRequirement("space", spaceChoices, 2, 100000));
                spaceChoices = new ArrayList<>();
                spaceChoices.add("Primary Bedroom Closet");
                coverageList.add(new TagRequirement("space", spaceChoices, 1, 100000));
                spaceChoices = new ArrayList<>();
                spaceChoices.add("Bedroom");
                coverageList.add(new TagRequirement("space", spaceChoices, 2, 100000));
                spaceChoices = new ArrayList<>();
                spaceChoices.add("Bathroom");
                coverageList.add(new TagRequirement("space", spaceChoices, 2, 100000));
                spaceChoices = new ArrayList<>();
                spaceChoices.add("Bonus Room");
                coverageList.add(new TagRequirement("space", spaceChoices, 2, 100000));
                spaceChoices = new ArrayList<>();
                spaceChoices.add("Exterior Rear");
                coverageList.add(new TagRequirement("space", spaceChoices, 1, 100000));
                break;
            // Twelve requirements whose third arguments add up to 18. It is the only case besides
            // the 35-image one that pairs "Breakfast Area" and "Dining Room" in one requirement.
            case ORCHARD_25_IMAGES:
                spaceChoices = new ArrayList<>();
                spaceChoices.add("Exterior Front");
                coverageList.add(new TagRequirement("space", spaceChoices, 2, 100000));
                spaceChoices = new ArrayList<>();
                spaceChoices.add("Exterior Front Entry");
                coverageList.add(new TagRequirement("space", spaceChoices, 1, 100000));
                spaceChoices = new ArrayList<>();
                spaceChoices.add("Living Room");
                coverageList.add(new TagRequirement("space", spaceChoices, 2, 100000));
                spaceChoices = new ArrayList<>();
                spaceChoices.add("Kitchen");
                coverageList.add(new TagRequirement("space", spaceChoices, 3, 100000));
                spaceChoices = new ArrayList<>();
                // Two names in one list with third argument 1, forming a single requirement
                // instead of one per room.
                spaceChoices.add("Breakfast Area");
                spaceChoices.add("Dining Room");
                coverageList.add(new TagRequirement("space", spaceChoices, 1, 100000));
                spaceChoices = new ArrayList<>();
                spaceChoices.add("Primary Bedroom");
                coverageList.add(new TagRequirement("space", spaceChoices, 2, 100000));
                spaceChoices = new ArrayList<>();
                spaceChoices.add("Primary Bathroom");
                coverageList.add(new TagRequirement("space", spaceChoices, 2, 100000));
                spaceChoices = new ArrayList<>();
                spaceChoices.add("Bedroom");
                coverageList.add(new TagRequirement("space", spaceChoices, 1, 100000));
                spaceChoices = new ArrayList<>();
                spaceChoices.add("Bathroom");
                coverageList.add(new TagRequirement("space", spaceChoices, 1, 100000));
                spaceChoices = new ArrayList<>();
                spaceChoices.add("Laundry Room");
                coverageList.add(new TagRequirement("space", spaceChoices, 1, 100000));
                spaceChoices = new ArrayList<>();
                spaceChoices.add("Backyard");
                coverageList.add(new TagRequirement("space", spaceChoices, 1, 100000));
                spaceChoices = new ArrayList<>();
                spaceChoices.add("Exterior Rear");
                coverageList.add(new TagRequirement("space", spaceChoices, 1, 100000));
                break;
            // The twelve requirements of the 25-image case above with the same numbers, plus
            // "Powder Room" with 1 and a Views, Patio or Deck group with 1. That makes fourteen
            // requirements adding up to 20.
            case ORCHARD_35_IMAGES:
                spaceChoices = new ArrayList<>();
                spaceChoices.add("Exterior Front");
                coverageList.add(new TagRequirement("space", spaceChoices, 2, 100000));
                spaceChoices = new ArrayList<>();
                spaceChoices.add("Exterior Front Entry");
                coverageList.add(new TagRequirement("space", spaceChoices, 1, 100000));
                spaceChoices = new ArrayList<>();
                spaceChoices.add("Living Room");
                coverageList.add(new TagRequirement("space", spaceChoices, 2, 100000));
                spaceChoices = new ArrayList<>();
                spaceChoices.add("Kitchen");
                coverageList.add(new TagRequirement("space", spaceChoices, 3, 100000));
                spaceChoices = new ArrayList<>();
                spaceChoices.add("Breakfast Area");
                spaceChoices.add("Dining Room");
                coverageList.add(new TagRequirement("space", spaceChoices, 1, 100000));
                spaceChoices = new ArrayList<>();
                spaceChoices.add("Primary Bedroom");
                coverageList.add(new TagRequirement("space", spaceChoices, 2, 100000));
                spaceChoices = new ArrayList<>();
                spaceChoices.add("Primary Bathroom");
                coverageList.add(new TagRequirement("space", spaceChoices, 2, 100000));
                spaceChoices = new ArrayList<>();
                spaceChoices.add("Powder Room");
                coverageList.add(new TagRequirement("space", spaceChoices, 1, 100000));
                spaceChoices = new ArrayList<>();
                spaceChoices.add("Bedroom");
                coverageList.add(new TagRequirement("space", spaceChoices, 1, 100000));
                spaceChoices = new ArrayList<>();
                spaceChoices.add("Bathroom");
                coverageList.add(new TagRequirement("space", spaceChoices, 1, 100000));
                spaceChoices = new ArrayList<>();
                spaceChoices.add("Laundry Room");
                coverageList.add(new TagRequirement("space", spaceChoices, 1, 100000));
                spaceChoices = new ArrayList<>();
                spaceChoices.add("Views");
                spaceChoices.add("Patio");
                spaceChoices.add("Deck");
                coverageList.add(new TagRequirement("space", spaceChoices, 1, 100000));
                spaceChoices = new ArrayList<>();
                spaceChoices.add("Backyard");
                coverageList.add(new TagRequirement("space", spaceChoices, 1, 100000));
                spaceChoices = new ArrayList<>();
                spaceChoices.add("Exterior Rear");
                coverageList.add(new TagRequirement("space", spaceChoices, 1, 100000));
                break;
            // Eleven requirements whose third arguments add up to 18. The three walking names are
            // keys only in the Walkthrough Videos table of categoriesFor. Categorising them
            // against the plain Residential table would return null.
            case WALKTHROUGH_VIDEOS:
                spaceChoices = new ArrayList<>();
                spaceChoices.add("Exterior Front");
                coverageList.add(new TagRequirement("space", spaceChoices, 2, 100000));
                spaceChoices = new ArrayList<>();
                spaceChoices.add("Living Room");
                coverageList.add(new TagRequirement("space", spaceChoices, 2, 100000));
                spaceChoices = new ArrayList<>();
                spaceChoices.add("Primary Bedroom");
                coverageList.add(new TagRequirement("space", spaceChoices, 2, 100000));
                spaceChoices = new ArrayList<>();
                spaceChoices.add("Primary Bathroom");
                coverageList.add(new TagRequirement("space", spaceChoices, 2, 100000));
                spaceChoices = new ArrayList<>();
                spaceChoices.add("Kitchen");
                coverageList.add(new TagRequirement("space", spaceChoices, 2, 100000));
                spaceChoices = new ArrayList<>();
                spaceChoices.add("Bedroom");
                coverageList.add(new TagRequirement("space", spaceChoices, 2, 100000));
                spaceChoices = new ArrayList<>();
                spaceChoices.add("Bathroom");
                coverageList.add(new TagRequirement("space", spaceChoices, 1, 100000));
                spaceChoices = new ArrayList<>();
                // Must match the "Walking" key spelled in categoriesFor exactly, since the two
                // methods are linked only by these strings.
                spaceChoices.add("Walking");
                coverageList.add(new TagRequirement("space", spaceChoices, 1, 100000));
                spaceChoices = new ArrayList<>();
                spaceChoices.add("Walking Exterior Front Entry");
                coverageList.add(new TagRequirement("space", spaceChoices, 1, 100000));
                spaceChoices = new ArrayList<>();
                spaceChoices.add("Backyard");
                spaceChoices.add("Exterior Rear");
                // Backyard or Exterior Rear share one requirement with third argument 2. This is
                // the only multi-name group in this case.
                coverageList.add(new TagRequirement("space", spaceChoices, 2, 100000));
                spaceChoices = new ArrayList<>();
                spaceChoices.add("Walking Rear Exit");
                coverageList.add(new TagRequirement("space", spaceChoices, 1, 100000));
                break;
            // Reuses the plain walkthrough package and adds one outdoor requirement, giving twelve
            // in all.
            case WALKTHROUGH_VIDEOS_WITH_OUTDOORS:
                // The eleven inherited requirements are appended first, so the extra Patio, Deck
                // or Balcony rule is always last in the list. It is added to this call's own list,
                // so the list from a separate WALKTHROUGH_VIDEOS call is unaffected.
                coverageList.addAll(requirementsFor(PackageType.WALKTHROUGH_VIDEOS));
                spaceChoices = new ArrayList<>();
                spaceChoices.add("Patio");
                spaceChoices.add("Deck");
                spaceChoices.add("Balcony");
                coverageList.add(new TagRequirement("space", spaceChoices, 1, 100000));
                break;
    }

    // The list is returned in insertion order; callers that report or check requirements one by
    // one see them in the order written above.
    return coverageList;

    }
}
