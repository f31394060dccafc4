package com.vallevel.apps.aayu.service;

import com.mongodb.BasicDBObject;

import org.springframework.data.mongodb.core.query.BasicQuery;
import org.springframework.data.mongodb.core.query.Query;
import org.springframework.data.mongodb.core.query.Update;

/**
 * Builds a query/update pair that changes one element of an array inside a document, using the
 * positional "$" operator.
 */
public class ArrayElemUpdateHandler {
	/**
	 * To construct Query object 
	 * @param docIdName - Name of doc containing array whose element we want to update.
	 * @param docIdVal - Value of doc containing array whose element we want to update.
	 * @param arrNameToMatch - Name of destination array from where you want to update an element
	 * @param arrEleNameToMatch - Name of element in destination array to be updated
	 * @param arrEleValToMatch - Value of element in destination array whose element has to be updated
	 * @return - BasicQuery object
	 */
	public Query createQuery(String docIdName, Object docIdVal, String arrNameToMatch, String arrEleNameToMatch, String arrEleValToMatch) {
		//Construct Array condition/Query: the dotted name matches any element holding that value
		String eleMatchName = arrNameToMatch + "." + arrEleNameToMatch;
		
		//Construct doc condition/Query
		BasicDBObject idObj = new BasicDBObject(docIdName, docIdVal);
		
		//merge doc with array condition/Query
		idObj.append(eleMatchName, arrEleValToMatch);
		// Example: ("_id", 5, "langs", "l", "hi") gives {_id: 5, "langs.l": "hi"}.
		BasicQuery query = new BasicQuery(idObj);
		return query;
	}
	
	/**
	 * To construct Update object
	 * @param arrNameToUpdate - Destination array name to be updated
	 * @param eleNameToUpdate - Destination array's one of the element name to be updated
	 * @param eleValueToUpdate - Value By which destination array's one of the element to be updated
	 * @param updateOperation - Operation to be performed on destination array's element - INC/ADDTOSET/SET
	 * @return - Update object, or null if any argument is missing
	 */
	public Update createUpdate(String arrNameToUpdate, String eleNameToUpdate, Object eleValueToUpdate, UpdateOperation updateOperation) {
		// Returns null when the element name is blank, or when the value or the operation is null.
		// arrNameToUpdate is not checked here.
		if((eleNameToUpdate != null && !eleNameToUpdate.trim().isEmpty()) && (eleValueToUpdate != null) && (updateOperation != null)) {
			Update update = new Update();
			
			if(updateOperation == UpdateOperation.ADDTOSET) {
				update.addToSet(arrNameToUpdate, new BasicDBObject(eleNameToUpdate, eleValueToUpdate));
			}
			// Positional path, e.g. "rCnt" and "cnt" give "rCnt.$.cnt". "$" stands for the array
			// element matched by the query from createQuery, so the two must be used together.
			eleNameToUpdate = new StringBuilder(String.valueOf(arrNameToUpdate)).append(".$.").append(eleNameToUpdate).toString(); 
			if(updateOperation == UpdateOperation.INC) {
				// The value must be a Number for INC, or the cast throws ClassCastException.
				update.inc(eleNameToUpdate, (Number)eleValueToUpdate);
			} else if(updateOperation == UpdateOperation.SET) {
				update.set(eleNameToUpdate, eleValueToUpdate);
			}
			return update;
		}
		
		return null;
	}
}
