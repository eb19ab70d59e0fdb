/*
 * Reports whether a non-empty string parses as an org.json JSONObject.
 */
package app.json

import org.json.JSONObject

abstract class JsonValidator
{
    companion object
    {
        fun isValidJson(jsonString: String): Boolean
        {
            if (jsonString.isEmpty()) return false
            return try
            {
                // Arrays and bare values throw here, so they count as invalid.
                JSONObject(jsonString)
                true
            }
            catch (e: Exception) { false }
        }
    }
}
