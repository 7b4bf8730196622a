package galnoRa.support;

import zallaDex.TextUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;

public class UnitGroups
{
    public static List<String> loadUnitGroups(Properties properties)
    {
        int numGroupings = Integer.parseInt(properties.getProperty("numUnitGroups"));
        List<String> groupList = new ArrayList<>();

        for (int i = 0; i < numGroupings; i++)
        {
            groupList.add(properties.getProperty("unitGroup" + i));

        }
        return groupList;
    }

    public static void saveUnitGroups(List<String> groupList, Properties properties)
    {
        properties.setProperty("numUnitGroups", Integer.toString(groupList.size()));
        
        for (int i = 0; i < groupList.size(); i++)
        {
            properties.setProperty("unitGroup" + i, groupList.get(i));
        }
    }
    
    // Inserts a file name into specified building unit, and removes the file name from all other groups.
    // If unit is empty, then just remove file name from all groups.
    public static void updateUnitGroups(List<String> groupList, String unit, File file)
    {
        String encodedUnit = ""; // Treated as the NULL unit, e.g. not associated with any unit.
        if (!TextUtils.isEmpty(unit))
            encodedUnit = unit.replaceAll(" ", "-");
        
        String encodedFile = file.getName().replaceAll(" ", "-");
        
        Boolean isNewUnit = true; // If encodedUnit not found in current list.
        String group;
        String savedUnit;
        List<String> savedFiles;
        String[] elements;

        for (int index = groupList.size() - 1; index >= 0; index--)
        {
            group = groupList.get(index);
            elements = group.split(" ");

            // A single element is savedUnit, no file names follow.
            if (elements.length <= 1)
            {
                groupList.remove(index);
            }
            else
            {
                savedUnit = elements[0];
                savedFiles = new ArrayList<>();
                savedFiles.addAll(Arrays.asList(Arrays.copyOfRange(elements, 1, elements.length)));

                if (savedUnit.equals(encodedUnit)) // Add if not there already.
                {
                    isNewUnit = false;
                    
                    if (!savedFiles.contains(encodedFile))
                    {
                        groupList.set(index, group + " " + encodedFile);
                    }
                }
                else
                {
                    // Remove from current position to set up for add to new group below.
                    if (savedFiles.contains(encodedFile))
                    {
                        if (savedFiles.size() > 1) // Remove file name from current group.
                        {
                            savedFiles.remove(encodedFile);
                            
                            group = savedUnit;
                            
                            for (String encFile : savedFiles)
                                group += (" " + encFile);
                            
                            groupList.set(index, group);
                        }
                        else // Delete single-element group.
                        {
                            groupList.remove(index);
                        }
                    }
                }
            }
        }
        
        // If new unit && not empty, add encodedUnit into list with file inside.
        if (isNewUnit && !TextUtils.isEmpty(encodedUnit))
        {
            groupList.add(encodedUnit + " " + encodedFile);
        }    
    }
    
    // Returns the building unit associated with specified file, or "" if N/A.
    public static String findUnitForFile(List<String> groupList, File file)
    {
        String unit = ""; // Remain this value if file not found.
        String encodedFile = file.getName().replaceAll(" ", "-");

        for (String group : groupList)
        {
            String[] elements = group.split(" ");
            
            // A single element is savedUnit, no file names follow.
            if (elements.length <= 1)
                continue; 
            
            String savedUnit = elements[0];
            List<String> savedFiles = Arrays.asList(Arrays.copyOfRange(elements, 1, elements.length));

            if (savedFiles.contains(encodedFile))
            {	
                unit = savedUnit;
                break;
            }
        }	
        return unit;
    }    
}
