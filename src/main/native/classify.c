/* libclassify: classifies the test rows with the lower bounds of the top-k rule groups, writing
 * ClassifyResult.txt. */
#include "common.h"
#include "classifiers_RCBTClassifier.h"

#include <stdio.h>
#include <stdlib.h>
#include <string.h>

typedef struct {
	word *items;
	int cls, classifier;
	double weight; /* confidence * support / training rows of the class */
} Rule;

typedef struct {
	const word *train;
	int rows, nw;
} Train;

static int rows_holding(const Train *t, const word *items)
{
	int r, n = 0;
	for (r = 0; r < t->rows; r++)
		n += is_subset(items, t->train + (size_t) r * t->nw, t->nw);
	return n;
}

/* pos[item]: the item's place in the order, from the entropy file (lowest score first) when
 * one is named, then the unlisted items in item order. */
static int *item_order(const char *entropyFile, int maxItem)
{
	int *pos = malloc(maxItem * sizeof(int)), n = 0, item, i, j;
	double *score = malloc(maxItem * sizeof(double)), s;
	int *listed = malloc(maxItem * sizeof(int));
	FILE *f = *entropyFile ? fopen(entropyFile, "r") : NULL;

	for (i = 0; i < maxItem; i++)
		pos[i] = -1;
	while (f && fscanf(f, "%d %lf", &item, &s) == 2)
		if (item >= 0 && item < maxItem && pos[item] < 0) {
			/* insertion by score, after the earlier lines of the same score */
			for (j = n++; j > 0 && score[j - 1] > s; j--) {
				score[j] = score[j - 1];
				listed[j] = listed[j - 1];
			}
			score[j] = s;
			listed[j] = item;
			pos[item] = 0;
		}
	for (i = 0; i < n; i++)
		pos[listed[i]] = i;
	for (i = 0; i < maxItem; i++)
		if (pos[i] < 0)
			pos[i] = n++;
	if (f)
		fclose(f);
	free(score);
	free(listed);
	return pos;
}

static const int *order_pos;

static int by_order(const void *a, const void *b)
{
	return order_pos[*(const int *) a] - order_pos[*(const int *) b];
}

/* Up to max minimal subsets of the group held by the same training rows, appended to rules. */
static void lower_bounds(const Train *t, const word *group, const int *pos, int maxItem, int max,
		Rule *proto, Rule **rules, int *n, int *room)
{
	int nw = t->nw, m = 0, i, j, a, kept = 0, held = rows_holding(t, group);
	int *u = malloc(maxItem * sizeof(int));
	word *L = calloc(nw, sizeof(word));

	for (i = 0; i < maxItem; i++)
		if (HAS(group, i))
			u[m++] = i;
	order_pos = pos;
	qsort(u, m, sizeof(int), by_order);
	for (a = 0; a < m && kept < max; a++) {
		memset(L, 0, nw * sizeof(word));
		ADD(L, u[a]);
		int count = rows_holding(t, L);
		while (count > held) {
			int best = -1, bestCount = 0;
			for (j = 0; j < m; j++)
				if (!HAS(L, u[j])) {
					ADD(L, u[j]);
					int c = rows_holding(t, L);
					DEL(L, u[j]);
					if (best < 0 || c < bestCount) {
						best = u[j];
						bestCount = c;
					}
				}
			ADD(L, best);
			count = bestCount;
		}
		for (j = 0; j < m; j++)
			if (HAS(L, u[j])) {
				DEL(L, u[j]);
				if (count_bits(L, nw) == 0 || rows_holding(t, L) != held)
					ADD(L, u[j]);
			}
		for (j = *n - kept; j < *n && memcmp((*rules)[j].items, L, nw * sizeof(word)); j++)
			;
		if (j < *n)
			continue;
		if (*n == *room) {
			*room = *room ? 2 * *room : 64;
			*rules = realloc(*rules, *room * sizeof(Rule));
		}
		(*rules)[*n] = *proto;
		(*rules)[*n].items = malloc(nw * sizeof(word));
		memcpy((*rules)[(*n)++].items, L, nw * sizeof(word));
		kept++;
	}
	free(u);
	free(L);
}

/* Reads the rule groups from in and writes each test row's class and score to out. */
static void classify(const Data *train, const Data *test, FILE *in, FILE *out, int maxItem,
		int maxLowerBound, int kValue, const char *entropyFile)
{
	int nw = NW(maxItem), r, i, j, c, n = 0, room = 0, support, size[2] = { 0, 0 };
	word *trainItems = row_items(train, train->rows, train->cols - 1, maxItem);
	word *testItems = row_items(test, test->rows, test->cols - 1, maxItem);
	word *group = malloc(nw * sizeof(word));
	Train t = { trainItems, train->rows, nw };
	int *pos = item_order(entropyFile, maxItem);
	Rule *rules = NULL, rule;
	char *line = NULL, *s, *end;
	size_t cap = 0;
	double confidence;

	for (r = 0; r < train->rows; r++)
		if (train->cls[r] == 0 || train->cls[r] == 1)
			size[train->cls[r]]++;
	/* rule file lines: class rank support confidence: items */
	while (getline(&line, &cap, in) > 0) {
		if (sscanf(line, "%d %d %d %lf:", &rule.cls, &rule.classifier, &support, &confidence) != 4
				|| rule.cls < 0 || rule.cls > 1 || !(s = strchr(line, ':')))
			continue;
		memset(group, 0, nw * sizeof(word));
		for (s++; i = strtol(s, &end, 10), end != s; s = end)
			if (i >= 0 && i < maxItem)
				ADD(group, i);
		rule.weight = confidence * support / size[rule.cls];
		lower_bounds(&t, group, pos, maxItem, maxLowerBound, &rule, &rules, &n, &room);
	}

	/* Classifier j scores a row only where no rule of the classifiers before it matched. */
	for (r = 0; r < test->rows; r++) {
		const word *row = testItems + (size_t) r * nw;
		double score[2] = { 0, 0 };
		for (j = 1; j <= kValue; j++) {
			double held[2] = { 0, 0 }, all[2] = { 0, 0 };
			int matched = 0;
			for (i = 0; i < n; i++)
				if (rules[i].classifier == j) {
					all[rules[i].cls] += rules[i].weight;
					if (is_subset(rules[i].items, row, nw)) {
						held[rules[i].cls] += rules[i].weight;
						matched = 1;
					}
				}
			if (matched) {
				for (c = 0; c < 2; c++)
					score[c] = all[c] > 0 ? held[c] / all[c] : 0;
				break;
			}
		}
		/* a tie, or no match, goes to the class with more training rows */
		c = score[1] > score[0] ? 1 : score[0] > score[1] ? 0 : size[1] > size[0];
		fprintf(out, "%d\t%d\t%g\n", r + 1, c, score[c]);
	}
	for (i = 0; i < n; i++)
		free(rules[i].items);
	free(rules);
	free(line);
	free(pos);
	free(group);
	free(trainItems);
	free(testItems);
}

JNIEXPORT void JNICALL Java_classifiers_RCBTClassifier_classifyUsingTopKRules(JNIEnv *env,
		jobject self, jstring trainingFile, jstring testFile, jint numTrg, jint numTest,
		jint maxItem, jstring ruleFile, jint maxLowerBound, jint kValue, jstring entropyFile)
{
	char *trainPath = jstr(env, trainingFile), *testPath = jstr(env, testFile);
	char *rulePath = jstr(env, ruleFile), *entropyPath = jstr(env, entropyFile);
	Data train = { 0 }, test = { 0 };
	FILE *in, *out;

	if (read_arff(trainPath, numTrg, &train) != 0)
		throw_io(env, "cannot read", trainPath);
	else if (read_arff(testPath, numTest, &test) != 0)
		throw_io(env, "cannot read", testPath);
	else if (!(in = fopen(rulePath, "r")))
		throw_io(env, "cannot read", rulePath);
	else {
		if (!(out = fopen("ClassifyResult.txt", "w")))
			throw_io(env, "cannot write", "ClassifyResult.txt");
		else {
			classify(&train, &test, in, out, maxItem, maxLowerBound, kValue, entropyPath);
			fclose(out);
		}
		fclose(in);
	}
	free_data(&train);
	free_data(&test);
	free(trainPath);
	free(testPath);
	free(rulePath);
	free(entropyPath);
}
